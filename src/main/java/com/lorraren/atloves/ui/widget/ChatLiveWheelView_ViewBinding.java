/*
 * Fills the seven bound menu fields of a ChatLiveWheelView by finding each id under a source view
 * and checking its type, and sets them back to null in unbind. The widget binds with its inflated
 * child as the source, so the ids are looked up in that menu layout.
 */
package com.lorraren.atloves.ui.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class ChatLiveWheelView_ViewBinding implements Unbinder {
  private ChatLiveWheelView target;

  public ChatLiveWheelView_ViewBinding(ChatLiveWheelView target) {
    // Uses the widget itself as the source. Lookups still reach the menu views because the
    // inflated child is added under it.
    this(target, target);
  }

  public ChatLiveWheelView_ViewBinding(ChatLiveWheelView target, View source) {
    this.target = target;

    // The first field must be an ImageView and the other six FrameLayouts. A missing id or a
    // different class throws, naming the field in the message.
    target.fAllChatLiveMenuLayout = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout, "field 'fAllChatLiveMenuLayout'", ImageView.class);
    target.fAllChatLiveMenuLayout1 = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout1, "field 'fAllChatLiveMenuLayout1'", FrameLayout.class);
    target.fAllChatLiveMenuLayout2 = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout2, "field 'fAllChatLiveMenuLayout2'", FrameLayout.class);
    target.fAllChatLiveMenuLayout3 = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout3, "field 'fAllChatLiveMenuLayout3'", FrameLayout.class);
    target.fAllChatLiveMenuLayout4 = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout4, "field 'fAllChatLiveMenuLayout4'", FrameLayout.class);
    target.fAllChatLiveMenuLayout5 = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout5, "field 'fAllChatLiveMenuLayout5'", FrameLayout.class);
    target.fAllChatLiveMenuLayout6 = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_layout6, "field 'fAllChatLiveMenuLayout6'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChatLiveWheelView target = this.target;
    // Unbinding works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fAllChatLiveMenuLayout = null;
    target.fAllChatLiveMenuLayout1 = null;
    target.fAllChatLiveMenuLayout2 = null;
    target.fAllChatLiveMenuLayout3 = null;
    target.fAllChatLiveMenuLayout4 = null;
    target.fAllChatLiveMenuLayout5 = null;
    target.fAllChatLiveMenuLayout6 = null;
  }
}
