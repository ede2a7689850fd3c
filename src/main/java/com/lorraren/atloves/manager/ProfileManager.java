/*
 * Wraps the member-profile REST calls: join or edit, reading the logged-in, device-bound or
 * another member, a status refresh, account drop, refusing a member, photo lists and point level.
 * Each method reads what it needs from PrefLogin, the device utilities or the stored GPS
 * preference, builds a new ApiService through RESTServiceGenerator, and hands the answer to the
 * caller's Retrofit callback, sometimes through a wrapper that logs failures first. Most calls
 * also send the app version and locale language from AppConstants. getLoginMember is the one
 * method that writes back to storage, saving the fetched profile into PrefLogin.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.ThisApp;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.util.AppVersionUtils;
import com.lorraren.atloves.util.DeviceUtils;
import com.lorraren.atloves.util.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ProfileManager {

    private static final String TAG = "ProfileManager";

    /**
     * Sends the full profile form in one editMember call. With isJoin true no member ID is sent
     * (mid stays null); otherwise the stored login mid is required. Device data, push token and
     * the last stored GPS position are gathered here, so callers pass only the form values, dates,
     * photo path and optional message or payment fields.
     */
    public void update(final Context context, boolean isJoin, String userName, int userAge, String userIntroduce
            , String workType, String height, String worry, String marriage
            , String drink, String smoke, String religion, boolean messageFlag, boolean reportFlag
            , boolean adsFlag, long joinDate, long updateDate, String filePath
            , Long messageMemberIdx, String messageText, String paymentOrderNumber
            , final Callback<RestMember.JoinResult> callback) {

        String deviceUUID = DeviceUtils.getDeviceUUID(context);
        // The push token is always read through the application context and sent with a leading
        // comma, e.g. token "abc" goes out as ",abc".
        String deviceToken = "," + new PrefLogin(ThisApp.getContext()).getOneSignalPushToken();
        String deviceModel = DeviceUtils.getDeviceName();
        String appVersionCode = String.valueOf(AppVersionUtils.getAppVersionCode(context));
        String osInfo = DeviceUtils.getDeviceOsVersion();
        // The three boolean switches travel as "Y"/"N" strings, e.g. messageFlag true becomes "Y".
        String messageFlagStr = messageFlag ? "Y" : "N";
        String reportFlagStr = reportFlag ? "Y" : "N";
        String adsFlagstr = adsFlag ? "Y" : "N";
        // Latitude and longitude come from the last position saved in LocationGpsPreference, not
        // from a fresh GPS fix.
        LocationGpsPreference locationPreference = new LocationGpsPreference(context);
        double lat = locationPreference.getLatitude();
        double lng = locationPreference.getLongitude();

        String mid = null;
        // An edit needs a logged-in member: when the stored mid is empty, the caller's failure
        // runs with a null error and no request is made, so failure handlers must accept null.
        if (!isJoin) {
            mid = new PrefLogin(context).getLoginMid();
            if (mid.isEmpty()) {
                callback.failure(null);
                return;
            }
        }

        // The coordinates are sent as text, e.g. 37.5 becomes "37.5"; updateSimpleInfo sends them
        // as doubles instead.
        String latStr = String.valueOf(lat);
        String lngStr = String.valueOf(lng);

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        // workType is passed in two argument positions, and the platform string and the two 1
        // values are fixed for every call.
        apiService.editMember(deviceUUID, mid, deviceToken, deviceModel, "ANDROID", appVersionCode
                , osInfo, 1, 1, workType, workType, userAge, userName
                , height, worry, marriage, drink, smoke, religion
                , messageFlagStr, reportFlagStr, adsFlagstr, userIntroduce
                , latStr, lngStr, joinDate, updateDate
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , DeviceUtils.getUniqueID(context)
                , filePath, messageMemberIdx, messageText, paymentOrderNumber
                , new Callback<RestMember.JoinResult>() {
            @Override
            public void success(RestMember.JoinResult joinResult, Response response) {
                callback.success(joinResult, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are logged here before being passed on; successes are forwarded
                // unchanged.
                Timber.e(error);
                callback.failure(error);
            }
        });
    }

    // 로그인한 회원을 storage에 저장한다.
    public void getLoginMember(final Context context, final Callback<RestMember.MemberResult> callback) {

        String mid = new PrefLogin(context).getLoginMid();

        // Looks the member up by the stored mid, then saves the first profile member of the answer
        // into PrefLogin before calling back.
        getMember(context, mid, new Callback<RestMember.MemberResult>() {
            @Override
            public void success(RestMember.MemberResult memberResult, Response response) {
                Timber.v("getLoginMember - success");
                try {
                    // If the profile list is missing or empty, the exception is swallowed, nothing
                    // is saved, and the caller still gets success.
                    new PrefLogin(context).setLoginProfileMember(memberResult.getProfileMember().get(0));
                } catch (Exception e) {
                }

                // callback may be null, which turns this into a call that only refreshes stored
                // data.
                if (callback != null) {
                    callback.success(memberResult, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);

                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    // deviceUUID로 로그인한 회원을 가져온다.
    public void getLoginMemberWithDeviceID(final Context context, final Callback<RestMember.MemberResult> callback) {

        // Same getMemberInfo endpoint as getMember, but identified by device UUID alone with a
        // null mid.
        String deviceUUID = DeviceUtils.getDeviceUUID(context);

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.getMemberInfo(null, deviceUUID
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , callback);
    }

    /**
     * Identifies the member by mid with a null device UUID; the caller's callback is given
     * straight to Retrofit, so nothing is logged here.
     */
    public void getMember(final Context context, String mid, final Callback<RestMember.MemberResult> callback) {

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.getMemberInfo(mid, null
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , callback);
    }

    /**
     * Uses a separate getMember endpoint that takes only the other member's ID, with no version or
     * locale, which is why no Context is needed.
     */
    public void getOtherMember(String otherMid, final Callback<RestMember.MemberResult> callback) {

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.getMember(otherMid, callback);
    }

    /**
     * Silent background refresh of push token, OS, app version, stored position and current time
     * for the logged-in member. It does nothing when no mid is stored, and it has no callback, so
     * success is ignored and failure is only logged.
     */
    public void updateSimpleInfo(final Context context) {

        String mid = new PrefLogin(context).getLoginMid();

        if (StringUtils.isNullOrBlank(mid)) {
            return;
        }

        String deviceToken = "," + new PrefLogin(ThisApp.getContext()).getOneSignalPushToken();
        String osInfo = DeviceUtils.getDeviceOsVersion();
        String appVersionCode = String.valueOf(AppVersionUtils.getAppVersionCode(context));
        LocationGpsPreference locationPreference = new LocationGpsPreference(context);
        double lat = locationPreference.getLatitude();
        double lng = locationPreference.getLongitude();
        // updateDate is the device clock in milliseconds at the moment of the call.
        long updateDate = System.currentTimeMillis();

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.updateMember(mid, deviceToken
                , appVersionCode, osInfo, lat, lng, updateDate
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , new Callback<RestMember.UpdateResult>() {
                    @Override
                    public void success(RestMember.UpdateResult result, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                    }
                });
    }

    /**
     * Drops the account of the stored mid; any cleanup of local data after the answer is left to
     * the callback.
     */
    public void drop(final Context context, final Callback<RestMember.DropResult> callback) {

        String mid = new PrefLogin(context).getLoginMid();

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.dropMember(mid
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , callback);
    }

    /**
     * Sends a refusal of the member toMemberIdx from the logged-in member with the given reason
     * codes and free text.
     */
    public void setMemberRefuse(final Context context, long toMemberIdx, String refuseCode, String refuseEtcCode
            , String refuseContent, final Callback<RestMember.MemberRefuseResult> callback) {

        String mid = new PrefLogin(context).getLoginMid();

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.setMemberRefuse(mid, toMemberIdx
                , refuseCode, refuseEtcCode, refuseContent
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , callback);
    }

    /**
     * Reads the photo list of any member by index; the login state is not read.
     */
    public void getMemberProfileImages(final Context context, long memberIdx, final Callback<RestMember.MemberProfileImagesResult> callback) {

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.getMemberPhotoList(memberIdx
                , AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage()
                , callback);
    }

    /**
     * Sends both the stored mid and the device UUID, and no version or locale parameters.
     */
    public void getMemberPointLevel(final Context context, final Callback<RestMember.MemberPointLevelResult> callback) {

        String mid = new PrefLogin(context).getLoginMid();
        String deviceId = DeviceUtils.getDeviceUUID(context);

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.getMemberPointLevel(mid, deviceId, callback);
    }
}
