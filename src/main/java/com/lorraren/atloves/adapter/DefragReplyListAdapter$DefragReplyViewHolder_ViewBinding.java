/*
 * Connects each view field of a DefragReplyViewHolder to a view in an inflated reply row, and
 * later clears those fields again. The constructor looks up twelve views by resource id with
 * Utils.findRequiredViewAsType, which also checks each view's type and names the target field in
 * its error message if the lookup fails. unbind sets every one of those fields back to null and
 * drops its own reference to the holder, so it can succeed only once per binding.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class DefragReplyListAdapter$DefragReplyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private DefragReplyListAdapter.DefragReplyViewHolder target;

  public DefragReplyListAdapter$DefragReplyViewHolder_ViewBinding(
      DefragReplyListAdapter.DefragReplyViewHolder target, View source) {
    this.target = target;

    // The views are searched within the given source view, so a row inflated from a layout that
    // lacks any of these ids fails here, during binding, rather than later when the row is shown.
    target.iMessageChatNotif = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_notif, "field 'iMessageChatNotif'", LinearLayout.class);
    target.iMessageChatNotifText = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_notif_text, "field 'iMessageChatNotifText'", TextView.class);
    target.MeLayout = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_me, "field 'MeLayout'", LinearLayout.class);
    target.MeDate = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_me_date, "field 'MeDate'", TextView.class);
    target.MeContentText = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_me_content_text, "field 'MeContentText'", TextView.class);
    target.MeContentPic = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_me_content_pic, "field 'MeContentPic'", RoundedImageView.class);
    target.OtherLayout = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_other, "field 'OtherLayout'", LinearLayout.class);
    target.OtherProfilePic = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_other_profile_pic, "field 'OtherProfilePic'", RoundedImageView.class);
    target.OtherProfileNick = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_other_profile_nick, "field 'OtherProfileNick'", TextView.class);
    target.OtherContentText = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_other_content_text, "field 'OtherContentText'", TextView.class);
    target.OtherContentPic = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_other_content_pic, "field 'OtherContentPic'", RoundedImageView.class);
    target.OtherDate = Utils.findRequiredViewAsType(source, R.id.i_defrag_reply_other_date, "field 'OtherDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DefragReplyListAdapter.DefragReplyViewHolder target = this.target;
    // A null target means unbind already ran, so calling it again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iMessageChatNotif = null;
    target.iMessageChatNotifText = null;
    target.MeLayout = null;
    target.MeDate = null;
    target.MeContentText = null;
    target.MeContentPic = null;
    target.OtherLayout = null;
    target.OtherProfilePic = null;
    target.OtherProfileNick = null;
    target.OtherContentText = null;
    target.OtherContentPic = null;
    target.OtherDate = null;
  }
}
