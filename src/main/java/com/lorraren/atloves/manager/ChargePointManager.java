/*
 * Requests point credits from the REST service and shows the outcome in dialogs. getTodayFreePoint
 * asks for the daily free points. givePoint sends an ad-reward charge of a given amount and opens
 * its dialog only after a successful response. Both send the stored login value and device UUID
 * along with the app version and locale language. On success the point amount is found inside the
 * formatted message and colored red. The constructor builds one service that getTodayFreePoint
 * reuses, while givePoint builds its own.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.util.DeviceUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ChargePointManager {
    private final Context context;
    private final ApiService service;

    /**
     * Charge type code sent with every givePoint request.
     */
    private static final String TYPE_FREE_AD = "07";

    public ChargePointManager(Context context) {
        this.context = context;
        this.service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
    }


    public void getTodayFreePoint() {

        // The dialog opens at once with a loading message and is rewritten in place when the
        // response arrives. After a network failure or a false result, it shows the error instead.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.text_point_daily_title))
                .setMessage(context.getString(R.string.text_point_daily_loading))
                .setPositiveButton(context.getString(R.string.text_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog notice = alert.create();
        // Touching outside does not close the dialog, so it stays open while the response is still
        // loading.
        notice.setCanceledOnTouchOutside(false);
        notice.show();

        PrefLogin prefLogin = new PrefLogin(context);
        String loginToken = prefLogin.getLoginMid();
        String deviceUUID = DeviceUtils.getDeviceUUID(context);

        service.giveMemberPointFree(loginToken, deviceUUID,
                AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<RestMember.PointChargeResult>() {
            @Override
            public void success(RestMember.PointChargeResult pointResult, Response response) {
                // With a true result, code -1 means the points were granted. Codes 100, 902 and
                // 401 each have their own message string, and any other code is shown as the bare
                // number.
                if (pointResult.getResult()) {
                    int code = pointResult.getResultCode();

                    if (code == -1) {
                        // The amount is formatted first and then embedded in the message, so
                        // indexOf finds its first occurrence. For example, a five-character amount
                        // starting at index 8 gets the red span from 8 to 13.
                        String boldChargePoint = String.format(context.getString(R.string.text_point_daily_point), pointResult.getChargePoint());
                        String message  = String.format(context.getString(R.string.text_point_daily_message), boldChargePoint);
                        SpannableStringBuilder sb = new SpannableStringBuilder(message);
                        int start = message.indexOf(boldChargePoint);
                        int end = start + boldChargePoint.length();
                        sb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        notice.setMessage(sb);

                    } else if (code == 100) {
                        String message = context.getString(R.string.text_msg_error_charge_point_daily_100);
                        notice.setMessage(message);
                    } else if (code == 902) {
                        String message = context.getString(R.string.text_msg_error_charge_point_daily_902);
                        notice.setMessage(message);
                    } else if (code == 401) {
                        String message = context.getString(R.string.text_msg_error_charge_point_daily_401);
                        notice.setMessage(message);
                    } else {
                        notice.setMessage(String.valueOf(code));
                    }

                } else {
                    // With a false result flag, only the numeric result code is shown.
                    notice.setMessage(String.valueOf(pointResult.getResultCode()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // On a network failure the Retrofit error message replaces the loading text in the
                // same dialog.
                notice.setMessage(error.getMessage());
            }
        });
    }

    /**
     * The point value is sent as-is with the fixed ad type, the login value and the device UUID.
     */
    public void givePoint(final int point) {
        PrefLogin prefLogin = new PrefLogin(context);
        String loginToken = prefLogin.getLoginMid();
        String deviceUUID = DeviceUtils.getDeviceUUID(context);
        String type = TYPE_FREE_AD;

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.giveMemberPoint(loginToken, deviceUUID, type, point,
                AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<RestMember.PointChargeResult>() {
                    @Override
                    public void success(RestMember.PointChargeResult pointResult, Response response) {

                        // The message shows the requested point value, not a value taken from
                        // pointResult. On a false result flag the result code is shown
                        // instead.
                        String boldChargePoint = String.format(context.getString(R.string.text_point_daily_point), point);
                        String message  = String.format(context.getString(R.string.text_point_give_message), boldChargePoint);
                        String title = context.getString(R.string.tab_more_free_refill);
                        SpannableStringBuilder sb = new SpannableStringBuilder(message);
                        int start = message.indexOf(boldChargePoint);
                        int end = start + boldChargePoint.length();
                        sb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        // The highlighted message is used only when the result flag is true;
                        // otherwise the dialog shows the raw code.
                        alert.setTitle(title)
                                .setMessage(pointResult.getResult() ? sb : String.valueOf(pointResult.getResultCode()))
                                .setPositiveButton(context.getString(R.string.text_close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog notice = alert.create();
                        notice.setCanceledOnTouchOutside(false);
                        notice.show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request is only logged. No dialog is shown, so the user sees
                        // nothing.
                        Timber.e(error);
                    }
                });
    }

}
