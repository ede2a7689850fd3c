/*
 * Talks to an ad-campaign HTTP endpoint through Ion, tagging requests with an app version string,
 * a device UUID, a caller-given mid and the Google advertising id. The constructor fixes the
 * version and device UUID, but the advertising id is set only after getGoogleAdvertisingId reports
 * success, so requests made earlier carry no real id. loadList fetches with a query string,
 * sendAction sends the fields as a form body, and checkPointEarn sends them with PUT. Responses
 * arrive as JSON objects through Ion's FutureCallback.
 */
package com.lorraren.atloves.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.rest.RESTServiceGenerator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdApiManager {

    /**
     * Resolved once per instance through RESTServiceGenerator.serverUrl, and loadList appends its
     * query string to this value.
     */
    private final String URL_AD = RESTServiceGenerator.serverUrl("https://ads-api.example/api/AdCampaign");

    private static final String TAG = AdApiManager.class.getName();
    private final String mid;
    private final String ver;
    private final String deviceId;
    private final Context context;
    /**
     * The only field that changes after construction: it is null until getGoogleAdvertisingId
     * succeeds and is then written on the main thread from onPostExecute.
     */
    private String google_aid;

    public AdApiManager(Context context, String mid) {
        this.context = context;
        this.mid = mid;
        // A version name of 1.2 gives ANDROID_1.2, while on failure the text from
        // getAppVersionName's catch branch follows the prefix instead.
        this.ver = "ANDROID_" + getAppVersionName(context);
        this.deviceId = getDeviceUUID(context);
    }

    /**
     * Never throws, because any failure, including a missing package, becomes unknow - followed by
     * the exception message, and String.valueOf turns a null versionName into the text null.
     */
    public final String getAppVersionName(Context ctx) {
        String versionName = "";

        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = String.valueOf(pi.versionName);
        } catch (Exception e) {
            versionName = "unknow - " + e.getLocalizedMessage();
        }
        return versionName;
    }

    /**
     * Runs AdvertisingIdClient, which must not be called on the main thread, in the background,
     * then calls the listener on the main thread from onPostExecute.
     */
    public void getGoogleAdvertisingId(OnGAIResultListener resultListener) {

        new AsyncTask<Void, Void, String>() {
            String errorMsg;
            // Stays -1 when no exception was caught but the id came back null; codes 1 to 4 mark
            // IO failure, Play services missing, Play services repairable, and any other
            // exception.
            int errorCode = -1;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    idInfo.isLimitAdTrackingEnabled();
                    String gaid = idInfo.getId();
                    return gaid;
                } catch (IOException e) {
                    Logger.e(TAG, "IOException - " + e.getLocalizedMessage());
                    errorCode = 1;
                    errorMsg = e.getLocalizedMessage();
                } catch (GooglePlayServicesNotAvailableException e) {
                    Logger.e(TAG, "GooglePlayServicesNotAvailableException - " + e.getLocalizedMessage());
                    errorCode = 2;
                    errorMsg = e.getLocalizedMessage();
                } catch (GooglePlayServicesRepairableException e) {
                    Logger.e(TAG, "GooglePlayServicesRepairableException - " + e.getLocalizedMessage());
                    errorCode = 3;
                    errorMsg = e.getLocalizedMessage();
                } catch (Exception e) {
                    Logger.e(TAG, "Exception - " + e.getLocalizedMessage());
                    errorCode = 4;
                    errorMsg = e.getLocalizedMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String token) {
                Log.i(TAG, "Access token retrieved:" + token);

                // An empty id counts as failure too, so google_aid only ever receives a non-empty
                // value, and a failure leaves any earlier id in place.
                if (!TextUtils.isEmpty(token)) {
                    AdApiManager.this.google_aid = token;
                    resultListener.onSuccess();
                } else
                    resultListener.onError(errorCode, errorMsg);
            }

        }.execute();
    }

    /**
     * UUID.nameUUIDFromBytes builds an MD5 name-based UUID, so the same ANDROID_ID always maps to
     * the same UUID.
     */
    public String getDeviceUUID(Context ctx) {
        String ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = null;
        if (!"9774d56d682e549c".equals(ANDROID_ID)) {
            uuid = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes(StandardCharsets.UTF_8));
        } else {
            // Known shared ANDROID_ID value: fall back to the telephony device id
            ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);
            final String DEVICE_ID = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // With no telephony id the result is random, so it differs with each new AdApiManager.
            uuid = DEVICE_ID != null ? UUID.nameUUIDFromBytes(DEVICE_ID.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();

            ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        }
        return uuid.toString();
    }

    /**
     * campaignIdx goes as decimal text and pointEarnFlag passes through unchanged; the response
     * JSON or the failure goes to the caller's callback.
     */
    public void sendAction(long campaignIdx, String pointEarnFlag, FutureCallback<JsonObject> callback) {
        Ion.with(this.context)
                .load(URL_AD)
                .setBodyParameter("CampaignIdx" , String.valueOf(campaignIdx))
                .setBodyParameter("DeviceId"    , this.deviceId)
                .setBodyParameter("AdId"        , this.google_aid)
                .setBodyParameter("Mid"         , this.mid)
                .setBodyParameter("PointEarnFalg" , pointEarnFlag)
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Sends the same identifying fields as sendAction, without the flag, using the PUT method.
     */
    public void checkPointEarn(long campaignIdx, FutureCallback<JsonObject> callback) {
        Ion.with(this.context)
                .load("PUT", URL_AD)
                .setBodyParameter("CampaignIdx" , String.valueOf(campaignIdx))
                .setBodyParameter("DeviceId"    , this.deviceId)
                .setBodyParameter("AdId"        , this.google_aid)
                .setBodyParameter("Mid"         , this.mid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                    }
                });
    }

    /**
     * Builds the query by plain concatenation: deviceId d, AdId a, mid m and ver ANDROID_1.2 give
     * ?DeviceId=d&AdId=a&mid=m&ver=ANDROID_1.2, and a null google_aid appears as the text null.
     */
    public void loadList(FutureCallback<JsonObject> callback) {

        final String deviceId = this.deviceId;
        final String google_aid = this.google_aid;
        final String mid = this.mid;
        final String ver = this.ver;

        Ion.with(this.context)
                .load(URL_AD + "?DeviceId=" + deviceId + "&AdId=" + google_aid + "&mid=" + mid + "&ver=" + ver)
                .asJsonObject()
                .setCallback(callback);
    }

    /**
     * Receives the outcome of getGoogleAdvertisingId: onError gets a code from -1 to 4 plus the
     * exception message, which is null for code -1.
     */
    public interface OnGAIResultListener {
        void onSuccess();
        void onError(int code, String msg);
    }
}
