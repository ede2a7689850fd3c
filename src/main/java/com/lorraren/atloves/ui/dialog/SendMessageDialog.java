/*
 * Builds the note-writing dialogs. One is addressed to a single member and is reached through four
 * static entry points that differ only in the category code and related index they pass. The other
 * is addressed to a group of members chosen by type and gender. Both inflate the same layout,
 * prefill the text box with the last message saved in settings, and save the new text there before
 * sending, so a draft carries over between the two dialogs. The single dialog sends through
 * sendSingleMessage() and uses the category and related index only for its report action. The
 * group dialog closes on either result through OnSendListener.
 */
package com.lorraren.atloves.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.manager.MessageManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.RestMessage;
import com.lorraren.atloves.ui.widget.GetPointView;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SendMessageDialog {

    private static final String TAG = SendMessageDialog.class.getSimpleName();
    /**
     * Also cast to Activity by the video action in the single dialog, so that action needs an
     * Activity context.
     */
    private final Context context;

    /**
     * Private, so instances come only from the static entry points, one per dialog shown.
     */
    private SendMessageDialog(Context context) {
        this.context = context;
    }

    public static void sendPersonMessage(Context context, long memberIdx, String nickname, int age, int distance, String time) {
        // This entry point has no related item, so the report dialog receives a null index.
        new SendMessageDialog(context).showSingleMessageDialog(memberIdx, nickname, age, distance, time, "001002004", null);
    }

    public static void sendAllTalkMessage(Context context, long memberIdx, String nickname, int age, int distance, String time, String broadIdx) {
        new SendMessageDialog(context).showSingleMessageDialog(memberIdx, nickname, age, distance, time, "001002001", broadIdx);
    }

    public static void sendDefragMessage(Context context, long memberIdx, String nickname, int age, int distance, String time, String defragIdx) {
        new SendMessageDialog(context).showSingleMessageDialog(memberIdx, nickname, age, distance, time, "001002003", defragIdx);
    }

    public static void sendLiveChatMessage(Context context, long memberIdx, String nickname, int age, int distance, String time) {
        new SendMessageDialog(context).showSingleMessageDialog(memberIdx, nickname, age, distance, time, "001002006", null);
    }

    public static void sendGroupMessage(Context context, String memberType, String memberGender) {
        new SendMessageDialog(context).showGroupMessageDialog(memberType, memberGender);
    }

    /**
     * category and broadIdx are passed only to the report dialog; sending uses memberIdx and the
     * text alone.
     */
    private void showSingleMessageDialog(final long memberIdx, String nickname, final int age, int distanceI, String time, final String category, final String broadIdx) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.d_write_note, null);
        TextView title = (TextView) dialogView.findViewById(R.id.d_write_note_title);
        final TextView sendView = (TextView) dialogView.findViewById(R.id.d_write_note_send);
        final TextView reportView = (TextView) dialogView.findViewById(R.id.d_write_note_report);
        final TextView nickView = (TextView) dialogView.findViewById(R.id.d_write_note_nick);
        final TextView distanceView = (TextView) dialogView.findViewById(R.id.d_write_note_distance);

        TextView tvUsePoint = (TextView) dialogView.findViewById(R.id.d_write_note_use_point);
        GetPointView getPointView = (GetPointView) dialogView.findViewById(R.id.d_write_note_getpointview);
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.d_write_note_description);

        final LinearLayout videoLayout = (LinearLayout) dialogView.findViewById(R.id.d_write_note_ad_video_layout);
        final LinearLayout videoPlay = (LinearLayout) dialogView.findViewById(R.id.a_ads_video_play_video);

        final EditText messageEditText = (EditText) dialogView.findViewById(R.id.d_write_note_edittext);
        // Loads the member's current points into the point view before the dialog appears.
        getPointView.refreshMemberPoint();

        // For example, nickname "abc" and age 27 show as "abc, 27".
        String msg = nickname + ", " + age;
        nickView.setText(msg);
        // A negative distance hides the label; zero or more is converted to display text by
        // getConversDistance.
        if (distanceI < 0) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setText(AppConstants.getConversDistance(distanceI));
        }

        SettingPreference setting = new SettingPreference(context);
        messageEditText.setText(setting.getLastSendAllTalkMessage());

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        // The builder closes the dialog after this runs; sendSingleMessage() also dismisses the
        // same interface when the request ends.
        dialogBuilder.setPositiveButton(context.getString(R.string.text_send), (d, which) -> {
            String content = messageEditText.getText().toString();
            sendSingleMessage(d, memberIdx, content);
        });
        dialogBuilder.setNegativeButton(context.getString(android.R.string.cancel), (d, which) -> {
            d.dismiss();
        });


        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Hidden after show(), so sending works only through the dialog's own positive button.
        sendView.setVisibility(View.GONE);
        // Clicking the view reuses the positive button's handler, so both paths send the same way.
        sendView.setOnClickListener(v -> alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        reportView.setOnClickListener(v -> {
            alertDialog.dismiss();
            // The report dialog gets the category code, target and related index that the entry
            // point passed in.
            ContentRefuseDialog.showTalkRefuseDialog(context, category, memberIdx, nickname, broadIdx);
        });
        videoPlay.setOnClickListener(v -> {
            alertDialog.dismiss();
            // The cast throws ClassCastException on tap if the dialog was opened with a
            // non-Activity context.
            AppConstants.showFreePurchaseList((Activity) context);
        });
    }

    private void sendSingleMessage(final DialogInterface dialogInterface, long memberIdx, String content) {
        // Blank text shows the empty-input message and sends nothing; the dialog has already been
        // closed by the builder.
        if (!StringUtils.isNullOrBlank(content)) {
            SettingPreference preference = new SettingPreference(context);
            // Saved before the request, so the draft is kept as the next prefill even when sending
            // fails.
            preference.setLastSendAllTalkMessage(content);
            MessageManager messageManager = new MessageManager(context);
            messageManager.sendSingleMessage(memberIdx, content, new Callback<RestMessage.SendMessageResult>() {
                @Override
                public void success(RestMessage.SendMessageResult sendMessageResult, Response response) {
                    dialogInterface.dismiss();
                    // The success toast appears only when checkSuccessResultCode accepts the
                    // result; the dialog is dismissed in either case.
                    if (ApiErrorCode.checkSuccessResultCode(context, sendMessageResult, true)) {
                        Toast.makeText(context, context.getString(R.string.text_complate_send_message), Toast.LENGTH_SHORT).show();
                        PrefLogin prefLogin = new PrefLogin(context);
                        prefLogin.getLoginProfileMember().getMemberNickName();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.e(error);
                    // A network failure only closes the dialog and logs the error; the saved draft
                    // remains.
                    dialogInterface.dismiss();
                }
            });
        } else {
            ApiErrorCode.showEmptyMessage(context);
        }
    }

    /**
     * Builds the group note for the audience given by memberType and memberGender; distance and
     * report do not apply and are hidden.
     */
    private void showGroupMessageDialog(String memberType, String memberGender) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.d_write_note, null);
        TextView title = (TextView) dialogView.findViewById(R.id.d_write_note_title);
        final TextView sendView = (TextView) dialogView.findViewById(R.id.d_write_note_send);
        final TextView reportView = (TextView) dialogView.findViewById(R.id.d_write_note_report);
        TextView nickView = (TextView) dialogView.findViewById(R.id.d_write_note_nick);
        TextView distanceView = (TextView) dialogView.findViewById(R.id.d_write_note_distance);

        TextView tvUsePoint = (TextView) dialogView.findViewById(R.id.d_write_note_use_point);
        GetPointView getPointView = (GetPointView) dialogView.findViewById(R.id.d_write_note_getpointview);
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.d_write_note_description);

        final EditText messageEditText = (EditText) dialogView.findViewById(R.id.d_write_note_edittext);
        reportView.setVisibility(View.GONE);

        String gender;
        // memberGender must not be null because equals is called on it. Only this one code picks
        // the female label; any other value picks the male label.
        if (memberGender.equals("001001001")) {
            gender = context.getString(R.string.text_female);
        } else {
            gender = context.getString(R.string.text_male);
        }
        String title2;
        // Type "02" uses the "near" title format and any other type uses the "date" format. Either
        // way the gender label is inserted into the title.
        if (memberType.equals("02")) {
            title2 = String.format(context.getString(R.string.text_group_note_send_near_to), gender);
        } else {
            title2 = String.format(context.getString(R.string.text_group_note_send_date_to), gender);
        }

        new PrefLogin(context).getLoginPoint();

        nickView.setText(title2);
        distanceView.setVisibility(View.GONE);

        getPointView.refreshMemberPoint();

        title.setText(context.getString(R.string.text_send_group_message));

        // The point cost of a group note comes from settings and is shown above the box. For
        // example, a setting of 50 is formatted into the use-point string as 50.
        int useSetting = new SettingPreference(context).getGroupMessagePoint();
        tvUsePoint.setVisibility(View.VISIBLE);
        tvUsePoint.setText(String.format(context.getString(R.string.text_send_group_message_use_point2), new Object[]{Integer.valueOf(useSetting)}));
        tvDescription.setText(context.getString(R.string.text_send_group_submessage));

        final SettingPreference setting = new SettingPreference(context);
        messageEditText.setText(setting.getLastSendAllTalkMessage());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView)
                .setPositiveButton(context.getString(R.string.text_send), (dialog, which) -> {
                    String content = messageEditText.getText().toString();
                    // Same blank-text rule as the single dialog: blank text shows the empty
                    // message and no request is made.
                    if (!StringUtils.isNullOrBlank(content)) {
                        // Saved before the request, so the text becomes the prefill for the next
                        // single or group dialog.
                        setting.setLastSendAllTalkMessage(content);
                        MessageManager messageManager = new MessageManager(context);
                        // Both listener outcomes only dismiss the dialog; no result message is
                        // shown from here.
                        messageManager.sendGroupMessage(memberType, memberGender, content, new OnSendListener() {
                            @Override
                            public void onSuccess(String result) {
                                Logger.v(TAG, "onSuccess");
                                dialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ApiErrorCode.showEmptyMessage(context);
                    }
                })
                .setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The in-layout send view stays visible here and triggers the positive button's handler.
        sendView.setOnClickListener(v -> alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    /**
     * Result callback used by the group send in this class; here both methods only close the
     * dialog.
     */
    public interface OnSendListener {
        void onSuccess(String result);

        void onFail();
    }
}
