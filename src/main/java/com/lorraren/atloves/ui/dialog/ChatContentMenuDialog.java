package com.lorraren.atloves.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;

/**
 * Menu of the chat input's "+" button. Each row calls the matching listener method.
 */
public class ChatContentMenuDialog {

    public interface OnSelectMenuListener {
        void onClickPicture();

        void onClickBlock();

        void onClickReport();

        void onClickCallVoice();

        void onClickCallVideo();
    }

    private final Activity activity;
    private final OnSelectMenuListener listener;

    // otherMemberIdx is the chat partner; the listener already knows it, so it is not kept.
    public ChatContentMenuDialog(Activity activity, long otherMemberIdx, OnSelectMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Live chat: picture and report only.
     */
    public void showChatLiveDialog() {
        String[] items = {activity.getString(R.string.lbl_photo), activity.getString(R.string.text_report)};
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (which == 0) {
                listener.onClickPicture();
            } else {
                listener.onClickReport();
            }
        }).show();
    }

    /**
     * One-to-one message chat: picture, block, report, voice call and video call.
     */
    public void showSingleMessageDialog() {
        String[] items = {activity.getString(R.string.lbl_photo), activity.getString(R.string.menu_block),
                activity.getString(R.string.text_report), activity.getString(R.string.text_call_voice), activity.getString(R.string.text_call_video)};
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    listener.onClickPicture();
                    break;
                case 1:
                    listener.onClickBlock();
                    break;
                case 2:
                    listener.onClickReport();
                    break;
                case 3:
                    listener.onClickCallVoice();
                    break;
                default:
                    listener.onClickCallVideo();
                    break;
            }
        }).show();
    }
}
