/*
 * Connects the fragment's bound fields to the views of an inflated layout and wires the
 * channel-change view's click to onClickChangeRoomChannel; unbind reverses both steps.
 */
package com.lorraren.atloves.ui.pages.chatlive;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class ChatLiveRoomListFragment_ViewBinding implements Unbinder {
  private ChatLiveRoomListFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's fields are cleared.
   */
  private View view7f080229;

  /**
   * Each lookup throws if its id is missing or has the wrong type, naming the field in the
   * message.
   */
  public ChatLiveRoomListFragment_ViewBinding(final ChatLiveRoomListFragment target, View source) {
    this.target = target;

    View view;
    target.fChatliveRoomListTitleArea = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_title_area, "field 'fChatliveRoomListTitleArea'", TextView.class);
    target.fChatliveRoomListTitleSub = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_title_sub, "field 'fChatliveRoomListTitleSub'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.f_chatlive_room_list_change_channel, "field 'fChatliveRoomListChangeChannel' and method 'onClickChangeRoomChannel'");
    target.fChatliveRoomListChangeChannel = Utils.castView(view, R.id.f_chatlive_room_list_change_channel, "field 'fChatliveRoomListChangeChannel'", TextView.class);
    view7f080229 = view;
    // The debouncing listener drops quick repeat clicks, so a double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickChangeRoomChannel();
      }
    });
    target.fChatliveRoomListRecclerview = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_recclerview, "field 'fChatliveRoomListRecclerview'", RecyclerView.class);
    target.fChatliveRoomListSwiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_swiperefreshlayout, "field 'fChatliveRoomListSwiperefreshlayout'", SwipeRefreshLayout.class);
    target.fChatliveRoomListLoadingLayout = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_loading_layout, "field 'fChatliveRoomListLoadingLayout'", FrameLayout.class);
    target.fChatliveRoomListEmptyText = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_empty_text, "field 'fChatliveRoomListEmptyText'", TextView.class);
    target.fChatliveRoomListEmptyLayout = Utils.findRequiredViewAsType(source, R.id.f_chatlive_room_list_empty_layout, "field 'fChatliveRoomListEmptyLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChatLiveRoomListFragment target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fChatliveRoomListTitleArea = null;
    target.fChatliveRoomListTitleSub = null;
    target.fChatliveRoomListChangeChannel = null;
    target.fChatliveRoomListRecclerview = null;
    target.fChatliveRoomListSwiperefreshlayout = null;
    target.fChatliveRoomListLoadingLayout = null;
    target.fChatliveRoomListEmptyText = null;
    target.fChatliveRoomListEmptyLayout = null;

    // Removing the listener stops the view from keeping a reference to the released fragment.
    view7f080229.setOnClickListener(null);
    view7f080229 = null;
  }
}
