/*
 * Links the sub tab view of NearListFragment to its onClickSort method, on top of the bindings of
 * BaseTabListFragment_ViewBinding, and removes that link again in unbind.
 */
package com.lorraren.atloves.ui.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class NearListFragment_ViewBinding extends BaseTabListFragment_ViewBinding {
  private NearListFragment target;

  private View tabSubView;

  public NearListFragment_ViewBinding(final NearListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.f_base_tab_list_tab_sub, "method 'onClickSort'");
    tabSubView = view;
    // The debouncing listener drops quick repeated clicks, so one burst of taps does not toggle
    // the sort twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSort();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tabSubView.setOnClickListener(null);
    tabSubView = null;

    super.unbind();
  }
}
