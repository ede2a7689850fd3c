/*
 * Attaches the five views that BaseRecyclerController reads to its fields by looking each one up
 * by id in the inflated view, then clears those same fields when unbound. Lookups happen once, in
 * the constructor. After unbind, the binder no longer holds the controller.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class BaseRecyclerController_ViewBinding implements Unbinder {
  private BaseRecyclerController target;

  @UiThread
  public BaseRecyclerController_ViewBinding(BaseRecyclerController target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from source or the view is
    // not the given type. The description string names the field in that error.
    target.recclerview = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_recclerview, "field 'recclerview'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_loading_layout, "field 'loadingLayout'", FrameLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_empty_text, "field 'emptyTextView'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_empty_layout, "field 'emptyLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRecyclerController target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recclerview = null;
    target.swipeRefreshLayout = null;
    target.loadingLayout = null;
    target.emptyTextView = null;
    target.emptyLayout = null;
  }
}
