/*
 * Sends in-app purchase data to the server and turns its answer into a listener call and, for
 * error codes, a toast. purchase maps the product ID to an item number, derives a check value from
 * the current time, member index and item, and sends it with the order ID, signature and receipt
 * through the ApiService built once in the constructor. purchaseLog sends free text with the
 * member ID, device UUID and app version, and only logs a failure. The constructor's Context is
 * used for preferences, strings and toasts.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ThisApp;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.util.DeviceUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class PurchaseManager {
    public static final String IN_APP_ID_10 = "com.lorraren.atloves.p.10";
    public static final String IN_APP_ID_11 = "com.lorraren.atloves.p.11";
    public static final String IN_APP_ID_12 = "com.lorraren.atloves.p.12";
    public static final String IN_APP_ID_13 = "com.lorraren.atloves.p.13";
    public static final String IN_APP_ID_14 = "com.lorraren.atloves.p.14";

    public static final String RESULT_TRUE = "00";
    public static final String TEST_SKU = "android.test.purchased";

    private static final int ITEM_10 = 10;
    private static final int ITEM_11 = 11;
    private static final int ITEM_12 = 12;
    private static final int ITEM_13 = 13;
    private static final int ITEM_14 = 14;

    private static final String TAG = "PurchaseManager";
    /**
     * Built once per PurchaseManager and reused by both purchase and purchaseLog.
     */
    private final ApiService service;
    private final Context context;

    /**
     * onError receives either a local text, the server result code as a decimal string, or the
     * network error text.
     */
    public interface PurchaseResultListener {
        void onError(String msg);
        void onSuccess();
    }

    public PurchaseManager(Context context) {
        this.context = context;
        service = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
    }

    /**
     * The product ID must be one of the five IN_APP_ID constants; the order ID is sent in two
     * argument positions and the receipt data once.
     */
    public void purchase(String inAppID, String orderId, String signature, String ReceiptData, final PurchaseResultListener listener) {

        String mid = new PrefLogin(context).getLoginMid();
        String uuid = DeviceUtils.getDeviceUUID(context);
        int itemID = 0;
        // Only the five product IDs below are accepted; itemID is the number at the end of the ID,
        // e.g. "com.lorraren.atloves.p.12" maps to 12. Any other ID, TEST_SKU included, ends in
        // onError with no request sent.
        if(inAppID.equals(IN_APP_ID_10)) {
            itemID = ITEM_10;
        }
        else if(inAppID.equals(IN_APP_ID_11)) {
            itemID = ITEM_11;
        }
        else if(inAppID.equals(IN_APP_ID_12)) {
            itemID = ITEM_12;
        }
        else if(inAppID.equals(IN_APP_ID_13)) {
            itemID = ITEM_13;
        }
        else if(inAppID.equals(IN_APP_ID_14)) {
            itemID = ITEM_14;
        }
        else {
            listener.onError("inappID is not equals.");
            return;
        }

        // calc mixes the send time, the stored member index and the item number, e.g. timestamp
        // 1000, memberIdx 5, itemID 10 gives (1000+5+10)*10 - (5-10) + 1000 = 11155; timestamp
        // itself is sent too.
        long timestamp = System.currentTimeMillis();
        long memberIdx = new PrefLogin(context).getLoginMemberIdx();
        long calc = (timestamp + memberIdx + itemID) * itemID - (memberIdx - itemID) + 1000L;

        String osLang = AppConstants.getParameterLocaleLanguage();
        String version = AppConstants.getParameterAppVersion(context);

        Timber.v("purchase - " +
                "mid : " + mid + "\n" +
                "uuid : " + uuid + "\n" +
                "inappID : " + inAppID + "\n" +
                "itemId : " + itemID + "\n" +
                "pMessage : " + orderId + "\n" +
                "pResultCode : " + signature + "\n" +
                "ReceiptUrl : " + ReceiptData + "\n" +
                "ReceiptData : " + orderId + "\n"
                );

        service.payment(mid, uuid, inAppID, itemID, orderId, signature, ReceiptData, orderId,
                timestamp, calc, version, osLang, new Callback<AlltalkRestCallback.RestPurchaseResult>() {
            @Override
            public void success(AlltalkRestCallback.RestPurchaseResult result, Response response) {

                // Debug builds log and toast every field of the server answer before it is
                // handled.
                if(ThisApp.isDEBUG) {
                    StringBuilder report = new StringBuilder();
                    report.append("isResult : ").append(result.getResult()).append("\n");
                    report.append("getResultCode : ").append(result.getResultCode()).append("\n");
                    report.append("getChargePoint : ").append(result.getChargePoint()).append("\n");
                    report.append("getMemberPoint : ").append(result.getMemberPoint()).append("\n");
                    report.append("getPaymentOrderNumber : ").append(result.getPaymentOrderNumber()).append("\n");
                    Log.v(TAG, "result - " + report);
                    Toast.makeText(context, report.toString(), Toast.LENGTH_LONG).show();
                }

                if(result.getResult()) {
                    int resultCode = result.getResultCode();

                    // A result code of -1 is the only success; any other code reaches onError as
                    // text, e.g. "751", and then a toast is shown.
                    if(resultCode == -1) {
                        listener.onSuccess();
                    }
                    else {
                        listener.onError(String.valueOf(resultCode));
                        if(resultCode == 751) {
                            showToastMessage(context.getString(R.string.text_error_purchase_751));
                        }
                        else if(resultCode == 754) {
                            showToastMessage(context.getString(R.string.text_error_purchase_754));
                        }
                        else if(resultCode == 902) {
                            showToastMessage(context.getString(R.string.text_error_purchase_904));
                        }
                        else {
                            // Codes without their own string are shown as the number followed by a
                            // generic message, e.g. 800 plus the text of text_error_purchase_0.
                            showToastMessage(resultCode + context.getString(R.string.text_error_purchase_0));
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // Network failures produce no toast, only the listener call.
                listener.onError("Network connect error");
            }
        });
    }

    private void showToastMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends free text for the stored member and device; there is no callback, so the answer is
     * ignored and failures are only logged.
     */
    public void purchaseLog(String fullText) {

        String mid = new PrefLogin(context).getLoginMid();
        String uuid = DeviceUtils.getDeviceUUID(context);
        String version = AppConstants.getParameterAppVersion(context);

        service.paymentLogFullText(mid, uuid, version, fullText, new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback restCallback, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }
}
