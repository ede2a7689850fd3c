/*
 * Signs every request of the services built by RESTServiceGenerator.createService. On each call it
 * recomputes both header values from the stored login and device, and copies them into
 * AlltalkSession.
 */
package com.lorraren.atloves.rest;

import android.content.Context;

import com.lorraren.atloves.BuildConfig;
import com.lorraren.atloves.ThisApp;
import com.lorraren.atloves.constants.AlltalkSession;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.util.DeviceUtils;
import com.lorraren.atloves.util.HMAC;

import retrofit.RequestInterceptor;

/**
 * Adds the session headers: ACP carries the login Mid, OAuth "deviceId:appVersion:signature",
 * signed with HmacSHA256 over "mid:deviceId:appVersion".
 */
public class SessionRequestInterceptor implements RequestInterceptor {
    private static final String KEY = BuildConfig.APPLICATION_ID;

    @Override
    public void intercept(RequestFacade request) {
        // ThisApp.getContext needs ThisApp.onCreate to have run; before that, its lateinit context
        // throws.
        Context context = ThisApp.getContext();
        AlltalkSession.acp = new PrefLogin(context).getLoginMid();
        AlltalkSession.oAuth = getOAuth(AppConstants.getParameterAppVersion(context));
        request.addHeader("ACP", AlltalkSession.acp);
        request.addHeader("OAuth", AlltalkSession.oAuth);
    }

    public String getOAuth(String appVersion) {
        Context context = ThisApp.getContext();
        String value = DeviceUtils.getDeviceUUID(context) + ":" + appVersion;
        // Example: Mid m, device d and version v give the value d:v. The digest is taken over
        // m:d:v with the application ID as key, and the header becomes d:v:digest.
        return value + ":" + HMAC.hmacDigest(new PrefLogin(context).getLoginMid() + ":" + value, KEY, HMAC.ALGO_SHA56);
    }
}
