/*
 * Wires the member row holder's five view fields to views found by id in the row layout, and
 * clears them again on unbind. The constructor runs once per holder before any field is read, and
 * unbind may run only once after that.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class DefragDetailMemberAdapter$DefragReplyViewHolder_ViewBinding implements Unbinder {
  private DefragDetailMemberAdapter.DefragReplyViewHolder target;

  public DefragDetailMemberAdapter$DefragReplyViewHolder_ViewBinding(
      DefragDetailMemberAdapter.DefragReplyViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the id to be present in source and the view to be of the given class. A
    // missing or mismatched view fails here, and the quoted field name says which one.
    target.iDefragJoinMemberParentLayout = Utils.findRequiredViewAsType(source, R.id.i_defrag_join_member_parent_layout, "field 'iDefragJoinMemberParentLayout'", LinearLayout.class);
    target.iDefragJoinMemberIcAdmin = Utils.findRequiredViewAsType(source, R.id.i_defrag_join_member_ic_admin, "field 'iDefragJoinMemberIcAdmin'", ImageView.class);
    target.iDefragJoinMemberNickname = Utils.findRequiredViewAsType(source, R.id.i_defrag_join_member_nickname, "field 'iDefragJoinMemberNickname'", TextView.class);
    target.iDefragJoinMemberPic = Utils.findRequiredViewAsType(source, R.id.i_defrag_join_member_pic, "field 'iDefragJoinMemberPic'", RoundedImageView.class);
    target.iDefragJoinMemberBlock = Utils.findRequiredViewAsType(source, R.id.i_defrag_join_member_block, "field 'iDefragJoinMemberBlock'", TextView.class);
  }

  @Override
  public void unbind() {
    DefragDetailMemberAdapter.DefragReplyViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw straight away instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iDefragJoinMemberParentLayout = null;
    target.iDefragJoinMemberIcAdmin = null;
    target.iDefragJoinMemberNickname = null;
    target.iDefragJoinMemberPic = null;
    target.iDefragJoinMemberBlock = null;
  }
}
