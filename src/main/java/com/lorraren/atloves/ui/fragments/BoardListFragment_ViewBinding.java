/*
 * Binds the list view and swipe layout of BoardListFragment from its root view by id, failing if
 * either is missing. unbind clears both fields again. A second unbind throws
 * IllegalStateException, because the first call drops the target reference.
 */
package com.lorraren.atloves.ui.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class BoardListFragment_ViewBinding implements Unbinder {
  private BoardListFragment target;

  public BoardListFragment_ViewBinding(BoardListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.f_board_listview, "field 'listView'", ListView.class);
    target.fBoardRefresh = Utils.findRequiredViewAsType(source, R.id.f_board_swipe_refreshlayout, "field 'fBoardRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BoardListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.fBoardRefresh = null;
  }
}
