/*
 * Wires a ChatRoomViewHolder's annotated view fields to the views inside one inflated room row,
 * and later clears them. The constructor runs once per holder, from ButterKnife.bind in the
 * holder's constructor, and looks up each field by its resource id under the given source view.
 * unbind is the matching release step and may run only once per binding.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class ChatLiveRoomAdapter$ChatRoomViewHolder_ViewBinding implements Unbinder {
  private ChatLiveRoomAdapter.ChatRoomViewHolder target;

  public ChatLiveRoomAdapter$ChatRoomViewHolder_ViewBinding(ChatLiveRoomAdapter.ChatRoomViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the requested
    // class, and the quoted field description appears in that error. A layout missing any of these
    // ten ids therefore fails as soon as the holder is built.
    target.iChatliveParentLayout = Utils.findRequiredViewAsType(source, R.id.i_chatlive_parent_layout, "field 'iChatliveParentLayout'", RelativeLayout.class);
    target.iChatliveProfileimageSmall = Utils.findRequiredViewAsType(source, R.id.i_chatlive_profile_image, "field 'iChatliveProfileimageSmall'", RoundedImageView.class);
    target.iChatlivePremiumIcon = Utils.findRequiredViewAsType(source, R.id.i_chatlive_premium_icon, "field 'iChatlivePremiumIcon'", ImageView.class);
    target.iChatliveTopic = Utils.findRequiredViewAsType(source, R.id.i_chatlive_topic, "field 'iChatliveTopic'", TextView.class);
    target.iChatliveNickAge = Utils.findRequiredViewAsType(source, R.id.i_chatlive_nick_age, "field 'iChatliveNickAge'", TextView.class);
    target.iChatliveConnetTime = Utils.findRequiredViewAsType(source, R.id.i_chatlive_connect_time, "field 'iChatliveConnetTime'", TextView.class);
    target.iChatliveDistance = Utils.findRequiredViewAsType(source, R.id.i_chatlive_distance, "field 'iChatliveDistance'", TextView.class);
    target.iChatliveWriteNote = Utils.findRequiredViewAsType(source, R.id.i_chatlive_write_note, "field 'iChatliveWriteNote'", ImageView.class);
    target.iChatliveChatLayout = Utils.findRequiredViewAsType(source, R.id.i_chatlive_chat_layout, "field 'iChatliveChatLayout'", FrameLayout.class);
    target.iChatliveChatText = Utils.findRequiredViewAsType(source, R.id.i_chatlive_chat_text, "field 'iChatliveChatText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatLiveRoomAdapter.ChatRoomViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference first is what makes a repeated call hit the check
    // above. The field nulling below then releases the views the holder held.
    this.target = null;

    target.iChatliveParentLayout = null;
    target.iChatliveProfileimageSmall = null;
    target.iChatlivePremiumIcon = null;
    target.iChatliveTopic = null;
    target.iChatliveNickAge = null;
    target.iChatliveConnetTime = null;
    target.iChatliveDistance = null;
    target.iChatliveWriteNote = null;
    target.iChatliveChatLayout = null;
    target.iChatliveChatText = null;
  }
}
