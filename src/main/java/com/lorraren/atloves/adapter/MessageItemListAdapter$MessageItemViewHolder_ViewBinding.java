/*
 * Wires a chat-bubble row's views into the fields of a
 * MessageItemListAdapter.MessageItemViewHolder through ButterKnife's Unbinder contract. The
 * constructor looks up each view by id inside the inflated row and stores it on the holder. unbind
 * later nulls the same fields, so the holder drops its view references. The two calls must run in
 * that order, and unbind succeeds only once.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class MessageItemListAdapter$MessageItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private MessageItemListAdapter.MessageItemViewHolder target;

  public MessageItemListAdapter$MessageItemViewHolder_ViewBinding(
      MessageItemListAdapter.MessageItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing from source or
    // the view is not of the given class, so the row layout must contain all eight ids.
    target.iMessageChatNotifText = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_notification, "field 'iMessageChatNotifText'", TextView.class);
    target.iMessageChatProfileImage = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_profile_image, "field 'iMessageChatProfileImage'", RoundedImageView.class);
    target.iMessageChatProfileNick = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_profile_nick, "field 'iMessageChatProfileNick'", TextView.class);
    target.iMessageChatContentLayout = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_content_bubble, "field 'iMessageChatContentLayout'", FrameLayout.class);
    target.iMessageChatContentText = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_content_text, "field 'iMessageChatContentText'", TextView.class);
    target.iMessageChatContentImage = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_content_image, "field 'iMessageChatContentImage'", RoundedImageView.class);
    target.iMessageChatDate = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_date, "field 'iMessageChatDate'", TextView.class);
    target.iMessageAction1 = Utils.findRequiredViewAsType(source, R.id.i_message_chat_v2_profile_action1, "field 'iMessageAction1'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageItemListAdapter.MessageItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iMessageChatNotifText = null;
    target.iMessageChatProfileImage = null;
    target.iMessageChatProfileNick = null;
    target.iMessageChatContentLayout = null;
    target.iMessageChatContentText = null;
    target.iMessageChatContentImage = null;
    target.iMessageChatDate = null;
    target.iMessageAction1 = null;
  }
}
