package com.lorraren.atloves.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.widget.ListTabView;

/**
 * Binds the annotated views of BaseTabListFragment to the views in its inflated layout.
 */
public class BaseTabListFragment_ViewBinding implements Unbinder {
  private BaseTabListFragment target;

  @UiThread
  public BaseTabListFragment_ViewBinding(BaseTabListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.fTab = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_tab, "field 'fTab'", ListTabView.class);
    target.fRecyclerview = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_recyclerview, "field 'fRecyclerview'", RecyclerView.class);
    target.fSwiperefresh = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_swiperefresh, "field 'fSwiperefresh'", SwipeRefreshLayout.class);
    target.fProgress = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_progress, "field 'fProgress'", ProgressBar.class);
    target.fEmpty = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_empty, "field 'fEmpty'", TextView.class);
    target.fTabSubbox = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_tab_subbox, "field 'fTabSubbox'", CheckBox.class);
    target.fTabSub = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_tab_sub, "field 'fTabSub'", FrameLayout.class);
    target.fTabListParent = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_parent, "field 'fTabListParent'", FrameLayout.class);
    target.fTabListFAB2 = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_fab_2_layout, "field 'fTabListFAB2'", FrameLayout.class);
    target.fTabListFAB2ImageView = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_fab_2_image, "field 'fTabListFAB2ImageView'", ImageView.class);
    target.fTabListFAB3 = Utils.findRequiredViewAsType(source, R.id.f_base_tab_list_fab3, "field 'fTabListFAB3'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseTabListFragment target = this.target;
    // A second unbind fails, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the views lets shownListView see that the fragment is no longer bound.
    target.fTab = null;
    target.fRecyclerview = null;
    target.fSwiperefresh = null;
    target.fProgress = null;
    target.fEmpty = null;
    target.fTabSubbox = null;
    target.fTabSub = null;
    target.fTabListParent = null;
    target.fTabListFAB2 = null;
    target.fTabListFAB2ImageView = null;
    target.fTabListFAB3 = null;
  }
}
