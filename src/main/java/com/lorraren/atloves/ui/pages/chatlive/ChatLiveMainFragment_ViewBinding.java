/*
 * Looks up the wheel menu view for ChatLiveMainFragment by id and nulls it on unbind; the fragment
 * keeps the returned Unbinder and calls unbind from onDestroyView.
 */
package com.lorraren.atloves.ui.pages.chatlive;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

import kr.co.telviria.wheelmenuview.WheelMenuView;

public class ChatLiveMainFragment_ViewBinding implements Unbinder {
    private ChatLiveMainFragment target;

    public ChatLiveMainFragment_ViewBinding(ChatLiveMainFragment target, View source) {
        this.target = target;

        target.fAllChatLiveWheelMenuView = Utils.findRequiredViewAsType(source, R.id.f_all_chat_live_menu_wheel, "field 'fAllChatLiveWheelMenuView'", WheelMenuView.class);
    }

    @Override
    public void unbind() {
        ChatLiveMainFragment target = this.target;
        // A second unbind finds target already cleared and throws, which is why the fragment nulls
        // its Unbinder after calling it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fAllChatLiveWheelMenuView = null;
    }
}
