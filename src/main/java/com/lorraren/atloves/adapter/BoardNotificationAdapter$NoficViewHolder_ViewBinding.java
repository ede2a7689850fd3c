/*
 * Fills the two text fields of a board notification row holder with the views found under their
 * ids in a row, and clears them again in unbind. The holder's constructor reaches this class
 * through ButterKnife.bind.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class BoardNotificationAdapter$NoficViewHolder_ViewBinding implements Unbinder {
  private BoardNotificationAdapter.NoficViewHolder target;

  public BoardNotificationAdapter$NoficViewHolder_ViewBinding(BoardNotificationAdapter.NoficViewHolder target,
      View source) {
    this.target = target;

    target.iBoardNotifContent = Utils.findRequiredViewAsType(source, R.id.i_simple_board_content, "field 'iBoardNotifContent'", TextView.class);
    target.iBoardNotifDate = Utils.findRequiredViewAsType(source, R.id.i_simple_board_date, "field 'iBoardNotifDate'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardNotificationAdapter.NoficViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iBoardNotifContent = null;
    target.iBoardNotifDate = null;
  }
}
