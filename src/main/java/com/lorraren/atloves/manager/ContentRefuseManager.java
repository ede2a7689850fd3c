/*
 * Reports a piece of content for the logged-in member, tagging it with a service-section code that
 * tells where the content lives.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;

import retrofit.Callback;

public class ContentRefuseManager {
    private static final String TAG = "ContentRefuseManager";

    public static final String SERVICE_SECTION_ALLTALK = "001002001";  // 올톡 글
    public static final String SERVICE_SECTION_DEFRAG = "001002003";   // 디프랙 글
    public static final String SERVICE_SECTION_PROFILE = "001002004";  // 회원 프로필
    public static final String SERVICE_SECTION_CHAT = "001002006";     // 채팅

    public void setContentRefuse(Context context, String serviceSection, long contentIdx, String contentType, String refuseType, String contentTitle, Callback<AlltalkRestCallback.ContentRefuseCallback> callback) {
        String loginMid = new PrefLogin(context).getLoginMid();

        // A new ApiService is built on each call, and the caller's callback goes straight to it,
        // so no result check happens here.
        ApiService apiService = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        String reason = refuseType;

        // Example: title "Hello" with refuse type "2" gives reason "Hello,2". A null or empty
        // title leaves just "2".
        if (contentTitle != null && !contentTitle.isEmpty())
            reason = contentTitle + "," + refuseType;

        apiService.ContentRefuse(loginMid, contentIdx, contentType, reason, serviceSection, callback);
    }
}
