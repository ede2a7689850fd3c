/*
 * Supplies the base API URL and builds the full URL of a member's extended-profile page.
 */
package com.lorraren.atloves.rest;

import android.content.Context;
import android.net.Uri;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.preference.PrefLogin;

public class AlltalkApiService {

    public static String getApiUrl() {
        return AppConstants.DEFAULT_URL;
    }

    /**
     * The web page of a member's extended profile, opened in a WebView.
     */
    public static String getMemberSubProfile(Context context, long memberIdx) {
        // Only Mid is URI-encoded, while MemberIdx, Ver and Lng are appended as they are;
        // serverUrl swaps scheme and host when atloves.server is set. For example, Mid "a b" and
        // MemberIdx 42 give ...?Mid=a%20b&MemberIdx=42.
        return RESTServiceGenerator.serverUrl(getApiUrl()) + "/Member/SubProfile?Mid=" + Uri.encode(new PrefLogin(context).getLoginMid())
                + "&MemberIdx=" + memberIdx
                + "&Ver=" + AppConstants.getParameterAppVersion(context)
                + "&Lng=" + AppConstants.getParameterLocaleLanguage();
    }
}
