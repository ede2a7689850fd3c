/*
 * Shows a purchase dialog for one chat-live item and sends the purchase to the server.
 * showItemApplyDialog inflates the layout and fills in the title, point cost and bottom note.
 * Depending on ItemIdx it also reveals a 50-character title field or a seven-swatch text color
 * picker. Pressing apply sends one of three purchase requests through ChatLiveServerManager with
 * chatIdx, plus the typed title or the chosen color as hex for those two items. Every request
 * reports to one callback, which closes the dialog and opens a non-cancelable confirmation whose
 * button sets RESULT_OK and finishes the hosting Activity.
 */
package com.lorraren.atloves.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lorraren.atloves.R;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.manager.ChatLiveServerManager;
import com.lorraren.atloves.model.ChatLiveItemModel;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.ui.widget.GetPointView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * One instance serves one chat; each showItemApplyDialog call inflates a fresh layout and rebinds
 * every view field and selectItem.
 */
public class ChatLiveItemApplyDialog {
    private static final String TAG = ChatLiveItemApplyDialog.class.getSimpleName();

    private final Context context;
    private final long chatIdx;
    /**
     * Created in showItemApplyDialog and dismissed either by the cancel button or by a successful
     * purchase.
     */
    private AlertDialog alertDialog;
    private ChatLive.Item selectItem;
    /**
     * Holds "#RRGGBB" from the last swatch click, and stays null until a swatch is chosen.
     */
    private String selectTextColor = null;

    /**
     * These view fields stay null until showItemApplyDialog binds them, so onClickListener and the
     * button listeners must not run before it.
     */
    GetPointView dChatliveApplyItemGetPointView;

    TextView dChatliveApplyItemTitle;

    FrameLayout dChatliveApplyItemOColor1;

    FrameLayout dChatliveApplyItemOColor2;

    FrameLayout dChatliveApplyItemOColor3;

    FrameLayout dChatliveApplyItemOColor4;

    FrameLayout dChatliveApplyItemOColor5;

    FrameLayout dChatliveApplyItemOColor6;

    FrameLayout dChatliveApplyItemOColor7;

    LinearLayout dChatliveApplyItemOColorLayout;

    TextView dChatliveApplyItemUsePoint;

    EditText dChatliveApplyItemEdittext;

    TextView vGetPointBoxPoint;

    TextView dChatliveApplyItemMessage;

    TextView dChatliveApplyItemBottomNote;

    FrameLayout dChatliveApplyItemBtCancel;

    FrameLayout dChatliveApplyItemBtApply;

    public ChatLiveItemApplyDialog(Context context, long chatIdx) {
        this.context = context;
        this.chatIdx = chatIdx;
    }

    /**
     * Shared by all seven swatches, and marks the clicked one as the only selected swatch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the check mark from every swatch first, so only the one added below remains
            // visible.
            dChatliveApplyItemOColor1.removeAllViewsInLayout();
            dChatliveApplyItemOColor2.removeAllViewsInLayout();
            dChatliveApplyItemOColor3.removeAllViewsInLayout();
            dChatliveApplyItemOColor4.removeAllViewsInLayout();
            dChatliveApplyItemOColor5.removeAllViewsInLayout();
            dChatliveApplyItemOColor6.removeAllViewsInLayout();
            dChatliveApplyItemOColor7.removeAllViewsInLayout();

            // An id that matches no case keeps black, giving "#000000".
            int color = Color.BLACK;
            switch (view.getId()) {
                case R.id.d_chatlive_apply_item_o_color_1:
                    dChatliveApplyItemOColor1.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_red);
                    break;

                case R.id.d_chatlive_apply_item_o_color_2:
                    dChatliveApplyItemOColor2.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_orange);
                    break;
                case R.id.d_chatlive_apply_item_o_color_3:
                    dChatliveApplyItemOColor3.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_yellow);
                    break;
                case R.id.d_chatlive_apply_item_o_color_4:
                    dChatliveApplyItemOColor4.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_green);
                    break;
                case R.id.d_chatlive_apply_item_o_color_5:
                    dChatliveApplyItemOColor5.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_blue_light);
                    break;
                case R.id.d_chatlive_apply_item_o_color_6:
                    dChatliveApplyItemOColor6.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_blue_dark);
                    break;
                case R.id.d_chatlive_apply_item_o_color_7:
                    dChatliveApplyItemOColor7.addView(getCheckImageView());
                    color = ContextCompat.getColor(context, R.color.chatlive_item_textcolor_violet);
                    break;
            }

            // Masking drops the alpha byte, so the string is always six hex digits; for example
            // 0xFF3366CC becomes 0x3366CC and formats as "#3366CC".
            selectTextColor = String.format("#%06X", (0xFFFFFF & color));
            // Previews the chosen color on the message text, parsed back as an opaque color.
            dChatliveApplyItemMessage.setTextColor(Color.parseColor(selectTextColor));
        }
    };

    /**
     * Binds the views, configures them for the given item and shows the dialog; the apply listener
     * later reads selectItem and selectTextColor.
     */
    public void showItemApplyDialog(ChatLive.Item item) {
        this.selectItem = item;

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.d_chatlive_apply_item, null);

        dChatliveApplyItemGetPointView = (GetPointView) dialogView.findViewById(R.id.d_chatlive_apply_item_getpointview);

        dChatliveApplyItemTitle = (TextView) dialogView.findViewById(R.id.d_chatlive_apply_item_title);

        dChatliveApplyItemOColor1 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_1);

        dChatliveApplyItemOColor2 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_2);

        dChatliveApplyItemOColor3 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_3);

        dChatliveApplyItemOColor4 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_4);

        dChatliveApplyItemOColor5 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_5);

        dChatliveApplyItemOColor6 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_6);

        dChatliveApplyItemOColor7 = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_7);

        dChatliveApplyItemOColorLayout = (LinearLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_o_color_layout);

        dChatliveApplyItemUsePoint = (TextView) dialogView.findViewById(R.id.d_chatlive_apply_item_use_point);

        dChatliveApplyItemEdittext = (EditText) dialogView.findViewById(R.id.d_chatlive_apply_item_edittext);

        vGetPointBoxPoint = (TextView) dialogView.findViewById(R.id.v_get_point_box_point);

        dChatliveApplyItemMessage = (TextView) dialogView.findViewById(R.id.d_chatlive_apply_item_message);

        dChatliveApplyItemBottomNote = (TextView) dialogView.findViewById(R.id.d_chatlive_apply_item_bottom_note);

        dChatliveApplyItemBtCancel = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_bt_cancel);

        dChatliveApplyItemBtApply = (FrameLayout) dialogView.findViewById(R.id.d_chatlive_apply_item_bt_apply);

        dChatliveApplyItemTitle.setText(item.ItemName);

        dChatliveApplyItemGetPointView.refreshMemberPoint();

        // For example, ItemPoint 300 yields "[300P 사용]".
        dChatliveApplyItemUsePoint.setText("[" + item.ItemPoint + "P 사용]");

        // The format string receives the point cost first and then the formatted duration from
        // ItemMinuteTime.
        String message = String.format(context.getString(R.string.text_chatlive_item_bottom_note),
                item.ItemPoint, ChatLiveItemModel.getLeftTime(context, item.ItemMinuteTime));
        dChatliveApplyItemBottomNote.setText(message);

        //기본 초기화
        dChatliveApplyItemOColorLayout.setVisibility(View.GONE);
        // Both optional sections start hidden, so only the branch below that matches ItemIdx
        // reveals one; other ItemIdx values show neither.
        dChatliveApplyItemEdittext.setVisibility(View.GONE);

        //아이템에 따라서 다르게 셋팅
        if (item.ItemIdx == 5) {
            dChatliveApplyItemMessage.setText(context.getString(R.string.text_chatlive_item_p_30day_msg));

        } else if (item.ItemIdx == 4) {
            dChatliveApplyItemMessage.setText(context.getString(R.string.text_chatlive_item_p_top_msg));

        } else if (item.ItemIdx == 1) {
            dChatliveApplyItemMessage.setText(context.getString(R.string.text_chatlive_item_n_topic_msg));
            dChatliveApplyItemEdittext.setVisibility(View.VISIBLE);
            dChatliveApplyItemEdittext.setSingleLine(true);
            InputFilter[] titleFilter = new InputFilter[1];
            titleFilter[0] = new InputFilter.LengthFilter(50);
            // LengthFilter blocks input beyond 50 characters, whether typed or pasted.
            dChatliveApplyItemEdittext.setFilters(titleFilter);

        } else if (item.ItemIdx == 2) {
            dChatliveApplyItemMessage.setText(context.getString(R.string.text_chatlive_item_n_bold_msg));

        } else if (item.ItemIdx == 3) {
            dChatliveApplyItemMessage.setText(context.getString(R.string.text_chatlive_item_n_color_msg));
            dChatliveApplyItemOColorLayout.setVisibility(View.VISIBLE);
            dChatliveApplyItemOColor1.setOnClickListener(onClickListener);
            dChatliveApplyItemOColor2.setOnClickListener(onClickListener);
            dChatliveApplyItemOColor3.setOnClickListener(onClickListener);
            dChatliveApplyItemOColor4.setOnClickListener(onClickListener);
            dChatliveApplyItemOColor5.setOnClickListener(onClickListener);
            dChatliveApplyItemOColor6.setOnClickListener(onClickListener);
            dChatliveApplyItemOColor7.setOnClickListener(onClickListener);
            // Pre-selects the first swatch, so selectTextColor is set and the preview is colored
            // before apply can be pressed.
            onClickListener.onClick(dChatliveApplyItemOColor1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();

        dChatliveApplyItemBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dChatliveApplyItemBtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new manager and sends a request; all three paths share
                // purchaseItemListener.
                ChatLiveServerManager chatLiveServerManager = new ChatLiveServerManager(context);
                if (selectItem.ItemIdx == 1) {
                    // The title is sent as typed, including when it is empty, because no check is
                    // made here.
                    String itemTItle = dChatliveApplyItemEdittext.getText().toString();
                    chatLiveServerManager.purchaseChangeTitleItem(selectItem, chatIdx, itemTItle, purchaseItemListener);

                } else if (selectItem.ItemIdx == 3) {
                    // selectTextColor is non-null here because the ItemIdx 3 branch of
                    // showItemApplyDialog always triggers a swatch click; stripping "#" leaves the
                    // hex digits alone.
                    String itemColor = selectTextColor.replace("#", "");
                    if (itemColor.length() == 8) { //앞에 2자리[FF] 가 붙는다.
                        itemColor = itemColor.substring(2, 8);
                    }
                    chatLiveServerManager.purchaseTextColorItem(selectItem, chatIdx, itemColor, purchaseItemListener);

                } else {
                    chatLiveServerManager.purchaseItem(selectItem, chatIdx, purchaseItemListener);
                }
            }
        });
    }

    /**
     * Returns a new, centered check icon on every call, because one view can have only one parent
     * swatch.
     */
    private ImageView getCheckImageView() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_check_white_18dp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * On success it closes the apply dialog, logs the returned ChatItemIdx, and shows the
     * confirmation. On failure it only logs, and the apply dialog stays open.
     */
    Callback<RestAllChatLive.PurchaseItemResult> purchaseItemListener = new Callback<RestAllChatLive.PurchaseItemResult>() {
        @Override
        public void success(RestAllChatLive.PurchaseItemResult purchaseItemResult, Response response) {
            alertDialog.dismiss();
            Log.v(TAG, "purchaseItemListener chatItemIdx - " + purchaseItemResult.ChatItemIdx
                + ", chatIdx - " + chatIdx);

            showItemPurchaseSuccessDIalog(purchaseItemResult);
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.e(error);
        }
    };

    /**
     * Requires the context to be an Activity because of the casts below. The dialog cannot be
     * cancelled, so only its button closes it and finishes that Activity.
     */
    private void showItemPurchaseSuccessDIalog(RestAllChatLive.PurchaseItemResult result) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.text_chatlive_purchase_item))
                .setMessage(result.UsePoint + context.getString(R.string.text_chatlive_minus_itempoint))
                .setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
