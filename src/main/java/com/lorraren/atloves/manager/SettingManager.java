/*
 * Wraps one ApiService built at construction and turns the server config into start-up decisions.
 * getConfig stores the package name, check-config data and, when the service is not on hold, the
 * in-link and latest version code in SettingPreference. It then compares the installed version
 * code with the server's minimum and latest codes, or shows a maintenance dialog when the service
 * is on hold. Results reach the caller only through OnCheckVersionListener, sometimes only after a
 * dialog button is pressed. checkLastVersion repeats the version test without storing anything or
 * showing dialogs.
 */
package com.lorraren.atloves.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.entity.CheckConfigData;
import com.lorraren.atloves.model.SettingModel;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.util.AppVersionUtils;
import com.lorraren.atloves.util.DeviceUtils;
import com.lorraren.atloves.util.TimeUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();

    /**
     * Used for the version, locale and device-UUID request parameters; getConfig uses the passed
     * Activity instead for preferences and dialogs.
     */
    private final Context context;
    private final ApiService service;

    /**
     * onSuccess lets the caller carry on; onFail is reported on network failure, on a service
     * hold, and on any choice in the forced-update dialog.
     */
    public static interface OnCheckVersionListener {
        void onSuccess();
        void onFail();
    }

    public SettingManager(Context context) {
        this.context = context;
        // Created once per manager, so every request from this instance shares the same service
        // and base URL.
        this.service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
    }

    public void getConfigLoad(Callback<AlltalkRestCallback.ConfigLoadCallback> callback) {
        service.getConfigLoad("", callback);
    }

    public void getConfig(Activity activity, OnCheckVersionListener listener) {
        service.getConfig(AppConstants.getParameterAppVersion(context)
                , AppConstants.getParameterLocaleLanguage()
                , new Callback<AlltalkRestCallback.ConfigCallback>() {
            @Override
            public void success(AlltalkRestCallback.ConfigCallback callback, Response response) {
                // A null body returns here before anything is stored, and the listener is not
                // called.
                if(callback == null) return;
                SettingPreference pref = new SettingPreference(activity);
                pref.setAndroidPackage(callback.getAndroidPackage());
                // Stored before the hold check, so both branches below persist the package and
                // check-config data.
                pref.setConfigData(callback.getCheckConfig());

                if(!callback.getHoldService()) {
                    pref.setAndroidInLink(callback.getAndroidInlink());
                    int currentAppVersionCode = AppVersionUtils.getAppVersionCode(activity);
                    // Both version fields are parsed as decimal integers; a non-numeric value
                    // makes Integer.valueOf throw NumberFormatException.
                    int appVersionLimitCode = Integer.valueOf(callback.getAppLimitVersion());
                    int appLatestVersionCode = Integer.valueOf(callback.getAppVersion());

                    SettingPreference settingPreference = new SettingPreference(activity);
                    settingPreference.setKeyConfigVerAndroidLaunch(String.valueOf(appLatestVersionCode));

                    //현재 버전이 최소 지원버전 보다 낮은 경우는 강제 업뎃
                    if(appVersionLimitCode > currentAppVersionCode) {
                        // Passing true makes the dialog's close button finish the activity; e.g.
                        // limit 30, current 28 lands here.
                        showUpdateDialog(activity, listener, true);
                    } else if(appLatestVersionCode > currentAppVersionCode) {
                        // A newer release that is not mandatory proceeds without a prompt; e.g.
                        // current 30, limit 29, latest 31 reaches onSuccess just like the
                        // equal-version case below.
                        listener.onSuccess();
                    } else {
                        listener.onSuccess();
                    }
                } else {
                    CheckConfigData checkConfig = callback.getCheckConfig();

                    String title = checkConfig.CheckName;
                    String msg = checkConfig.CheckMsg;
                    // Check times arrive in seconds and are scaled to milliseconds for TimeUtils;
                    // the 1000L literal keeps the product in long arithmetic even if the fields
                    // are int.
                    long dateStart = checkConfig.CheckStartDate * 1000L;
                    long dateEnd = checkConfig.CheckEndDate * 1000L;

                    String repairTime = activity.getString(R.string.text_time_start) + TimeUtils.convUtcToLocalString(dateStart);
                    String repairTime2 = activity.getString(R.string.text_time_end) + TimeUtils.convUtcToLocalString(dateEnd);
                    String message = msg + "\n\n" + repairTime +"\n" + repairTime2;

                    // Not cancelable, so the only way out is the close button, which always
                    // reports onFail.
                    new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.text_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onFail();
                            }
                        }).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // Network errors show a long toast and then fail the check, so the caller never
                // waits on a dialog in this case.
                Toast.makeText(activity, activity.getString(R.string.message_network_error), Toast.LENGTH_LONG).show();
                listener.onFail();
            }
        });
    }

    /**
     * finishOnClose separates a forced update, where closing finishes the activity and fails, from
     * an optional one, where closing reports onSuccess. The update button opens the store via
     * SettingModel and reports onFail in either case.
     */
    private void showUpdateDialog(Activity activity, OnCheckVersionListener listener, boolean finishOnClose) {
        new AlertDialog.Builder(activity)
                .setTitle("버전업 알림")
                .setMessage("새로운 버전이 존재합니다. 업데이트 해주세요.")
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> {
                    SettingModel settingModel = new SettingModel(activity);
                    settingModel.moveAppStoreUpdate();
                    listener.onFail();
                })
                .setNegativeButton(activity.getString(R.string.text_close), (dialog, which) -> {
                    if(finishOnClose) {
                        activity.finish();
                        listener.onFail();
                    } else {
                        listener.onSuccess();
                    }
                }).show();
    }

    public void checkBlockUser(Callback<AlltalkRestCallback.CheckBlockDeviceCallback> callback) {
        // The device UUID is sent as the token, together with the same version and locale
        // parameters used by the config calls.
        String deviceToken = DeviceUtils.getDeviceUUID(context);
        service.checkBlockDevice(deviceToken
                , AppConstants.getParameterAppVersion(context)
                , AppConstants.getParameterLocaleLanguage()
                , callback);
    }

    /**
     * Passes only when the installed code is at least both the minimum and the latest code; e.g.
     * current 30, limit 29, latest 31 gives onFail here, while getConfig would proceed. No null
     * check, preference writes or dialogs happen on this path.
     */
    public void checkLastVersion(Activity activity, OnCheckVersionListener listener) {
        service.getConfig(AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , new Callback<AlltalkRestCallback.ConfigCallback>() {
            @Override
            public void success(AlltalkRestCallback.ConfigCallback callback, Response response) {
                int currentAppVersionCode = AppVersionUtils.getAppVersionCode(activity);
                int appVersionLimitCode = Integer.valueOf(callback.getAppLimitVersion());
                int appLatestVersionCode = Integer.valueOf(callback.getAppVersion());
                if(currentAppVersionCode >= appVersionLimitCode && currentAppVersionCode >= appLatestVersionCode) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                Toast.makeText(activity, activity.getString(R.string.message_network_error), Toast.LENGTH_LONG).show();
                listener.onFail();
            }
        });
    }
}
