/*
 * Holds the numeric result codes the REST layer returns and turns a failed result into user
 * feedback. checkSuccessResultCode accepts -1 and -2 as success. On failure it can show a dialog,
 * which may be the server's own message, a localized message chosen by code, a point-purchase
 * prompt, or a toast. The dialog helpers cast the Context to Activity, so callers must pass an
 * Activity.
 */
package com.lorraren.atloves.constants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.ui.PurchasePointActivity;

public class ApiErrorCode {
    public static final int RESULTCODE_FAIL = 0;
    /**
     * Several RESULTCODE_F_ constants share values with CODEnnn constants (for example 400, 401,
     * 564, 565, 701, 901, 902), so either name matches the same server code.
     */
    public static final int RESULTCODE_SUCCESS = -1;
    public static final int RESULTCODE_FAIL_NETWORK = 40000;
    public static final int RESULTCODE_ERROR = 500;

    public static final int RESULTCODE_F_NO_INFO = 300;
    public static final int RESULTCODE_F_DEFRAG_DELETE = 400;
    public static final int RESULTCODE_F_DEFRAG_JOIN = 401;
    public static final int RESULTCODE_F_POINT = 701;
    public static final int RESULTCODE_F_DB = 564;
    public static final int RESULTCODE_F_BLOCK = 565;
    public static final int RESULTCODE_F_USER_BLOCK = 901;
    public static final int RESULTCODE_F_USER = 902;

    /**
     * Both -1 and -2 count as success in checkSuccessResultCode.
     */
    public static final int CODE_SUCCESS = -1;
    public static final int CODE_SUCCESS2 = -2;
    public static final int CODE100 = 100;
    public static final int CODE101 = 101;              //닉네임 중복
    public static final int CODE200 = 200;

    public static final int CODE201 = 201;

    public static final int CODE300 = 300;
    public static final int CODE301 = 301;

    public static final int CODE400 = 400;
    public static final int CODE401 = 401;
    public static final int CODE40101 = 40101;
    public static final int CODE40102 = 40102;
    public static final int CODE40103 = 40103;
    public static final int CODE40104 = 40104;
    public static final int CODE450 = 450;
    public static final int CODE451 = 451;
    public static final int CODE452 = 452;
    public static final int CODE453 = 453;
    public static final int CODE454 = 454;

    public static final int CODE500 = 500;
    public static final int CODE501 = 501;
    public static final int CODE550 = 550;
    public static final int CODE560 = 560;
    public static final int CODE561 = 561;
    public static final int CODE562 = 562;
    public static final int CODE563 = 563;
    public static final int CODE564 = 564;
    public static final int CODE565 = 565;              //해당 유저를 차단하였습니다.
    public static final int CODE566 = 566;              //유효하지 않은 메시지룸입니다.
    public static final int CODE600 = 600;
    public static final int CODE701 = 701;              //포인트가 부족합니다.
    public static final int CODE702 = 702;
    public static final int CODE703 = 703;
    public static final int CODE750 = 750;
    public static final int CODE751 = 751;
    public static final int CODE752 = 752;
    public static final int CODE753 = 753;
    public static final int CODE754 = 754;
    public static final int CODE755 = 755;
    public static final int CODE762 = 762;
    public static final int CODE777 = 777;
    public static final int CODE800 = 800;              //오늘 충전 금액이 한도가 초과 되었습니다.

    public static final int CODE900 = 900;
    public static final int CODE901 = 901;
    public static final int CODE902 = 902;              //충전금액이 한도가 초과 되었습니다.
    public static final int CODE903 = 903;
    public static final int CODE909 = 909;
    public static final int CODE910 = 910;

    public static final int CODE10100 = 10100;
    public static final int CODE10101 = 10101;
    public static final int CODE10102 = 10102;
    public static final int CODE10103 = 10103;
    public static final int CODE10104 = 10104;
    public static final int CODE10105 = 10105;
    public static final int CODE10106 = 10106;

    /**
     * Returns true only for CODE_SUCCESS or CODE_SUCCESS2. Every other code returns false, whether
     * or not a message is shown. The callback must be non-null because its result code is read
     * first.
     */
    public static final Boolean checkSuccessResultCode(final Context context, final BaseRestCallback callback, final boolean isShowMessage) {

        int resultCode = callback.getResultCode();

        if (resultCode == CODE_SUCCESS || resultCode == CODE_SUCCESS2) {
            return true;
        }

        if (isShowMessage) {

            // 메시지가 있으면 회신되는 메시지 그대로 출력.
            if (!TextUtils.isEmpty(callback.getResultMsg())) {
                showErrorMessage(context, callback.getResultMsg());
                return false;
            }

            // Each case maps one or more codes to a localized string. Codes not listed fall
            // through to the default toast.
            switch (resultCode) {
                case RESULTCODE_FAIL:
                    showErrorMessage(context, context.getString(R.string.text_error_sendmessage_0));
                    break;

                case CODE101:
                    showErrorMessage(context, context.getString(R.string.text_error_join_duplicate_nickname));
                    break;

                case CODE909:
                    showErrorMessage(context, context.getString(R.string.text_error_duplicate_email));
                    break;

                case CODE701:
                    // Code 701 gets a two-button dialog that can open the point purchase screen,
                    // instead of the plain notice.
                    showErrorLackPoint(context);
                    break;

                case CODE300:
                    showErrorMessage(context, context.getString(R.string.text_error_need_chmod));
                    break;

                case RESULTCODE_F_DEFRAG_DELETE:
                    showErrorMessage(context, context.getString(R.string.text_error_defrag_400));
                    break;

                case RESULTCODE_F_DEFRAG_JOIN:
                    showErrorMessage(context, context.getString(R.string.text_error_join_duplicate_member_info));
                    break;

                case RESULTCODE_ERROR:
                    showErrorMessage(context, context.getString(R.string.text_error_sendmessage_500));
                    break;

                case CODE566:
                    showErrorMessage(context, context.getString(R.string.msg_exit_message_room));
                    break;

                // Codes 501 and 564 share the same message.
                case CODE501:
                case CODE564:
                    showErrorMessage(context, context.getString(R.string.text_error_sendmessage_564));
                    break;

                case CODE703:
                    showErrorMessage(context, context.getString(R.string.text_error_sendmessage_703));
                    break;

                // Codes 800, 902 and 10106 all show the daily charge-limit message.
                case CODE800:
                case CODE902:
                case CODE10106:
                    showErrorMessage(context, context.getString(R.string.text_msg_error_charge_point_daily_902));
                    break;

                case RESULTCODE_F_BLOCK:
                    showErrorMessage(context, context.getString(R.string.text_error_user_block_for_other2));
                    break;

                // Codes 901 and 903 share one message, and so do 10102 to 10105 below.
                case CODE901:
                case CODE903:
                    showErrorMessage(context, context.getString(R.string.text_error_defrag_901));
                    break;

                case CODE10100:
                    showErrorMessage(context, context.getString(R.string.text_error_10100));
                    break;

                case CODE10101:
                    showErrorMessage(context, context.getString(R.string.text_error_10101));
                    break;

                case CODE10102:
                case CODE10103:
                case CODE10104:
                case CODE10105:
                    showErrorMessage(context, context.getString(R.string.text_error_user_block_for_other));
                    break;

                case CODE40101:
                    showErrorMessage(context, context.getString(R.string.text_error_defrag_male_not));
                    break;
                case CODE40102:
                    showErrorMessage(context, context.getString(R.string.text_error_defrag_male_full));
                    break;
                case CODE40103:
                    showErrorMessage(context, context.getString(R.string.text_error_defrag_female_not));
                    break;
                case CODE40104:
                    showErrorMessage(context, context.getString(R.string.text_error_defrag_female_full));
                    break;

                default:
                    String errorMessage = callback.getResultMsg();

                    // The toast path casts context to Activity, so a non-Activity context throws
                    // ClassCastException here.
                    if (!TextUtils.isEmpty(errorMessage))
                        showErrorToast((Activity) context, errorMessage);
                    else
                        showErrorToast((Activity) context, String.format("오류가 발생하였습니다. 관리자에게 문의하세요[%d]", resultCode));
                    break;
            }
        }

        return false;
    }

    /**
     * The toast is short, and the overload below prefixes an int code, so 42 shows "Error : 42".
     */
    public static final void showErrorToast(final Activity activity, final String errorString) {
        Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
    }

    public static final void showErrorToast(final Activity activity, final int errorCode) {
        showErrorToast(activity, "Error : " + errorCode);
    }

    public static final void showEmptyMessage(final Context context) {
        // Uses the common notification title when the caller does not supply one.
        showEmptyMessage(context, context.getString(R.string.c_text_notification));
    }

    public static final void showEmptyMessage(final Context context, final String title) {
        // setCancelable(false) means the dialog closes only through its button, not through back
        // or an outside tap.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(context.getString(R.string.text_error_empty_content))
                .setPositiveButton(context.getString(android.R.string.yes), (dialog, whichButton) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    public static void showErrorMessage(final Context context, final String message) {
        showErrorMessage(context, message, null);
    }

    public static void showErrorMessage(final Context context, final String message, final DialogInterface.OnClickListener onClickListener) {
        // The dialog is skipped when the Activity is finishing, because showing it on a closing
        // window can fail. The cast means context must be an Activity.
        if (!((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.c_text_notification))
                    .setMessage(message)
                    .setPositiveButton(context.getString(android.R.string.yes), (dialog, whichButton) -> {
                        dialog.dismiss();
                        // The optional listener runs after the dismiss, with the same dialog and
                        // button arguments.
                        if (onClickListener != null)
                            onClickListener.onClick(dialog, whichButton);
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Positive button opens the purchase screen and the negative one just closes, and neither back
     * nor an outside tap can close it.
     */
    private static void showErrorLackPoint(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.c_text_notification))
                .setMessage(context.getString(R.string.text_error_need_point))
                .setPositiveButton(context.getString(R.string.tab_more_purchase_refill), (dialog, whichButton) -> {
                    dialog.dismiss();
                    // launcher takes an Activity, so this dialog also requires an Activity
                    // context.
                    PurchasePointActivity.launcher((Activity) context);
                })
                .setNegativeButton(context.getString(android.R.string.ok), (dialog, whichButton) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

}
