/*
 * Checks whether the current member may join a defrag item, then opens its detail screen, asks for
 * a nickname and joins, or shows an error notice. show() stores the item in a field and calls
 * checkJoin. A code meaning "can join" leads to showJoinDialog(), whose join button calls join().
 * join() sends the request for the same stored item and opens the detail screen when the response
 * is accepted. join() depends on show() having set that field first, and network failures are only
 * logged.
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

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.ui.DefragDetailViewActivity;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class JoinDefragmentDialog {

    private final static String TAG = JoinDefragmentDialog.class.getSimpleName();
    private final Activity activity;
    /**
     * Null until show() runs; join() reads it after the prompt closes, so it must still hold the
     * item that was checked.
     */
    private DefragItem defragItem;

    public JoinDefragmentDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static so any screen can use it without an instance. Because setCancelable(false) is set,
     * the back key and outside taps cannot close the notice; only its single button, which just
     * dismisses, can.
     */
    public static final void showErrorMessage(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.c_text_notification))
                .setMessage(msg)
                .setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void show(final DefragItem defragItem) {
        this.defragItem = defragItem;
        final DefragmentManager manager = new DefragmentManager(activity);

        // The check is keyed only by the item's index; the rest of the item is kept for launching
        // the detail screen.
        manager.checkJoin(defragItem.getDefragIdx(), new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback baseRestCallback, Response response) {
                // Result codes are examined only when the result flag is true. A code other than
                // the six handled below leaves the screen as it is and shows no message. A false
                // flag is only logged.
                if (baseRestCallback.getResult()) {
                    // Code 401 opens the detail screen directly without joining again, -1 opens
                    // the nickname prompt, and each of 40101 to 40104 shows its own string
                    // resource in the notice from showErrorMessage().
                    if (baseRestCallback.getResultCode() == 401) {
                        // 참여 중
                        DefragDetailViewActivity.launcer(activity, defragItem);
                    } else if (baseRestCallback.getResultCode() == -1) {
                        // 참여 중 아님
                        showJoinDialog();
                    } else if (baseRestCallback.getResultCode() == 40101) {
                        // 남성 참가자수 아직 아님
                        showErrorMessage(activity, activity.getString(R.string.text_error_defrag_male_not));
                    } else if (baseRestCallback.getResultCode() == 40102) {
                        // 남성 참가자 마감
                        showErrorMessage(activity, activity.getString(R.string.text_error_defrag_male_full));
                    } else if (baseRestCallback.getResultCode() == 40103) {
                        // 여성 참가자수 아직 아님
                        showErrorMessage(activity, activity.getString(R.string.text_error_defrag_female_not));
                    } else if (baseRestCallback.getResultCode() == 40104) {
                        // 여성 참가자 마감
                        showErrorMessage(activity, activity.getString(R.string.text_error_defrag_female_full));
                    }
                } else {
                    Logger.e(TAG, "show success error");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The member sees nothing on a network failure; the error is only written to both
                // logs.
                Timber.e(error);
                Logger.e(TAG, "show success error - " + error.getLocalizedMessage());
            }
        });
    }

    private void showJoinDialog() {
        // Inflated with no parent because the builder attaches the view to the dialog itself.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.v_join_defrag, null, false);
        final EditText inputEditText = (EditText) dialogView.findViewById(R.id.v_join_defrag_edittext);
        inputEditText.setSingleLine(true);

        LinearLayout layoutMenu = (LinearLayout) dialogView.findViewById(R.id.v_join_defrag_layout_menu);
        TextView buttonCancel = (TextView) dialogView.findViewById(R.id.v_join_defrag_bt_cancel);
        TextView buttonJoin = (TextView) dialogView.findViewById(R.id.v_join_defrag_bt_join);

        // The menu row is part of the shared layout and is not used in this prompt.
        layoutMenu.setVisibility(View.GONE);

        PrefLogin prefLogin = new PrefLogin(activity);
        // Prefills the box with the defrag nickname saved in the login profile, so a returning
        // member can join without typing.
        inputEditText.setText(prefLogin.getLoginProfileMember().getMemberDefragNickname());

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(dialogView)
                .setPositiveButton(activity.getString(R.string.text_defrag_join), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nickname = inputEditText.getText().toString();
                        if (StringUtils.isNullOrBlank(nickname)) {
                            ApiErrorCode.showEmptyMessage(activity);
                            return;
                        }
                        join(nickname);
                    }
                }).setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            // Left empty because the builder button already closes the dialog on its own.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    private void join(String nickname) {
        // A new manager is made for each request; nothing is kept between check and join except
        // defragItem.
        DefragmentManager manager = new DefragmentManager(activity);
        manager.join(defragItem.getDefragIdx(), nickname, new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback baseRestCallback, Response response) {
                // The detail screen opens only when checkSuccessResultCode accepts the response;
                // anything else is handled inside that call.
                if (ApiErrorCode.checkSuccessResultCode(activity, baseRestCallback, true)) {
                    DefragDetailViewActivity.launcer(activity, defragItem);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed join is only logged; the member gets no message and stays on the
                // current screen.
                Timber.e(error);
            }
        });
    }

}
