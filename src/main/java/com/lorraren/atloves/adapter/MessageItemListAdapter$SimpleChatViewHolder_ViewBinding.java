/*
 * Binds the four text views of a document-style chat row into
 * MessageItemListAdapter.SimpleChatViewHolder and clears them on unbind, following the same
 * look-up-then-clear contract as the chat-bubble binding.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class MessageItemListAdapter$SimpleChatViewHolder_ViewBinding implements Unbinder {
  private MessageItemListAdapter.SimpleChatViewHolder target;

  public MessageItemListAdapter$SimpleChatViewHolder_ViewBinding(
      MessageItemListAdapter.SimpleChatViewHolder target, View source) {
    this.target = target;

    // Each id must exist in the row as a TextView, or the lookup throws with the quoted field
    // name.
    target.iMessageChatNotice = Utils.findRequiredViewAsType(source, R.id.i_message_simple_notification, "field 'iMessageChatNotice'", TextView.class);
    target.iMessageChatNick = Utils.findRequiredViewAsType(source, R.id.i_message_simple_nick, "field 'iMessageChatNick'", TextView.class);
    target.iMessageChatText = Utils.findRequiredViewAsType(source, R.id.i_message_simple_text, "field 'iMessageChatText'", TextView.class);
    target.iMessageChatDate = Utils.findRequiredViewAsType(source, R.id.i_message_simple_date, "field 'iMessageChatDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageItemListAdapter.SimpleChatViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the null check above and throws.
    this.target = null;

    target.iMessageChatNotice = null;
    target.iMessageChatNick = null;
    target.iMessageChatText = null;
    target.iMessageChatDate = null;
  }
}
