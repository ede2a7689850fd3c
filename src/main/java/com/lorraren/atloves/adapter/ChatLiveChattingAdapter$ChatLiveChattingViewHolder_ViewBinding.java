/*
 * Attaches the twelve views of a chat row to a chat row holder, looked up by id in the inflated
 * row, and detaches them again in unbind. The views cover three row forms: a system notice, a
 * message from the logged-in member, and a message from the other member. Each form has its own
 * container and text. The two message forms also have a date and a photo view, and the other
 * member's form adds a profile photo and a nickname.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class ChatLiveChattingAdapter$ChatLiveChattingViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null.
   */
  private ChatLiveChattingAdapter.ChatLiveChattingViewHolder target;

  /**
   * Each lookup throws if the id is missing from the row or the view has another type, so the
   * layout must contain all twelve views; the quoted field name appears in that error.
   */
  public ChatLiveChattingAdapter$ChatLiveChattingViewHolder_ViewBinding(ChatLiveChattingAdapter.ChatLiveChattingViewHolder target,
      View source) {
    this.target = target;

    target.iMessageChatNotif = Utils.findRequiredViewAsType(source, R.id.i_message_chat_notif, "field 'iMessageChatNotif'", LinearLayout.class);
    target.iMessageChatNotifText = Utils.findRequiredViewAsType(source, R.id.i_message_chat_notif_text, "field 'iMessageChatNotifText'", TextView.class);
    target.iMessageChatMe = Utils.findRequiredViewAsType(source, R.id.i_message_chat_me, "field 'iMessageChatMe'", LinearLayout.class);
    target.iMessageChatMeDate = Utils.findRequiredViewAsType(source, R.id.i_message_chat_me_date, "field 'iMessageChatMeDate'", TextView.class);
    target.iMessageChatMeContentText = Utils.findRequiredViewAsType(source, R.id.i_message_chat_me_content_text, "field 'iMessageChatMeContentText'", TextView.class);
    target.iMessageChatMeContentPic = Utils.findRequiredViewAsType(source, R.id.i_message_chat_me_content_pic, "field 'iMessageChatMeContentPic'", RoundedImageView.class);
    target.iMessageChatOther = Utils.findRequiredViewAsType(source, R.id.i_message_chat_other, "field 'iMessageChatOther'", LinearLayout.class);
    target.iMessageChatOtherProfilePic = Utils.findRequiredViewAsType(source, R.id.i_message_chat_other_profile_pic, "field 'iMessageChatOtherProfilePic'", RoundedImageView.class);
    target.iMessageChatOtherProfileNick = Utils.findRequiredViewAsType(source, R.id.i_message_chat_other_profile_nick, "field 'iMessageChatOtherProfileNick'", TextView.class);
    target.iMessageChatOtherContentText = Utils.findRequiredViewAsType(source, R.id.i_message_chat_other_content_text, "field 'iMessageChatOtherContentText'", TextView.class);
    target.iMessageChatOtherContentPic = Utils.findRequiredViewAsType(source, R.id.i_message_chat_other_content_pic, "field 'iMessageChatOtherContentPic'", RoundedImageView.class);
    target.iMessageChatOtherDate = Utils.findRequiredViewAsType(source, R.id.i_message_chat_other_date, "field 'iMessageChatOtherDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatLiveChattingAdapter.ChatLiveChattingViewHolder target = this.target;
    // Clearing works only once: target is set to null before the fields are cleared, so any later
    // call finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iMessageChatNotif = null;
    target.iMessageChatNotifText = null;
    target.iMessageChatMe = null;
    target.iMessageChatMeDate = null;
    target.iMessageChatMeContentText = null;
    target.iMessageChatMeContentPic = null;
    target.iMessageChatOther = null;
    target.iMessageChatOtherProfilePic = null;
    target.iMessageChatOtherProfileNick = null;
    target.iMessageChatOtherContentText = null;
    target.iMessageChatOtherContentPic = null;
    target.iMessageChatOtherDate = null;
  }
}
