/*
 * Binds the list fragment's five view fields to views looked up by id in the inflated layout; a
 * missing view or a view of the wrong type throws. unbind() sets the fields back to null. A second
 * unbind throws, which is why BaseRecyclerFragment nulls its Unbinder after calling it once.
 */
package com.lorraren.atloves;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseRecyclerFragment_ViewBinding implements Unbinder {
  private BaseRecyclerFragment target;

  @UiThread
  public BaseRecyclerFragment_ViewBinding(BaseRecyclerFragment target, View source) {
    this.target = target;

    target.recclerview = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_recclerview, "field 'recclerview'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_loading_layout, "field 'loadingLayout'", FrameLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_empty_text, "field 'emptyTextView'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.base_recyclerview_empty_layout, "field 'emptyLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRecyclerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes this binding single-use; any later call fails the check above.
    this.target = null;

    target.recclerview = null;
    target.swipeRefreshLayout = null;
    target.loadingLayout = null;
    target.emptyTextView = null;
    target.emptyLayout = null;
  }
}
