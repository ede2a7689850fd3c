/*
 * Collects app-wide constants (URLs, request codes, tab tags, paging defaults, Y/N flags, service
 * codes, push bundle keys) with a set of static UI and formatting helpers. The helpers format
 * distances, build a support email with device details, show toasts, snackbars, dialogs and Custom
 * Tabs, and size image views from a "W*H" string. Language and app-version parameters are computed
 * on first request and cached in static fields. isInLink checks a URL against link fragments read
 * from settings.
 */
package com.lorraren.atloves.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.snackbar.Snackbar;
import com.lorraren.atloves.R;
import com.lorraren.atloves.data.ProfileMember;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.dialog.SaveFreePointSelectDialog;
import com.lorraren.atloves.util.AppVersionUtils;
import com.lorraren.atloves.util.DeviceUtils;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.ScreenSizeUtils;
import com.lorraren.atloves.util.StringUtils;

import java.text.DecimalFormat;

import timber.log.Timber;

public class AppConstants {
    private static final String TAG = "AppConstants";

    public static final String DEFAULT_URL = "https://api.example";

    public static final int LEVEL_POINT_NEWBIE = 0;

    public static final String BR_FIREBASE_MESSAGE = "com.lorraren.atloves.firebase.message";
    public static final double GPS_LATITUDE = 0;
    public static final double GPS_LONGITUDE = 0;

    /**
     * Miles per kilometre, so 10 km times this gives about 6.2 miles.
     */
    public static final double KM_TO_MILE = 0.6213;               //1km = 약0.62-miles

    public static final int INTENT_SETTING = 10;

    public static final int INTENT_PERMISSION_AD1 = 30001;
    public static final int INTENT_PERMISSION_AD2 = 30002;
    public static final int INTENT_PERMISSION_CAMERA = 30003;
    public static final int INTENT_PERMISSION_GPS = 30004;

    public static final int INTENT_WRITE_ALLTALK = 100;

    public static final int INTENT_DEFRAGEMT_ALLTALK = 101;
    public static final int INTENT_DEFRAGEMT_REGISTER = 102;

    public static final int INTENT_CHATLIVE_ITEM = 302;

    public static final int INTENT_SEND_GROUP_MESSAGE = 200;

    public static final int INTENT_MEMBER_PROFILE_DETAIL = 400;

    public static final int INTENT_ADD_PICTURE = 51;

    public static final int INTENT_OPEN_HIDDEN_ALBUM = 52;

    public static final int INTENT_BUYSELL_REGISTER_USER = 2001;

    public static final String TAB_ALLTALK = "tab_a";
    public static final String TAB_NEAR = "tab_b";
    public static final String TAB_MESSAGE = "tab_c";
    public static final String TAB_E = "tab_e";
    public static final String TAB_CHATLIVE = "tab_new";

    /**
     * Paging starts at page 1 with 50 rows per page.
     */
    public static final int INIT_PAGE = 1;
    public static final int INIT_PAGE_SIZE = 50;


    /**
     * The server-facing flags come in two forms, "Y"/"N" strings and 1/0 ints.
     */
    public static final String FLAG_FALSE = "N";
    public static final String FLAG_TRUE = "Y";
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    /**
     * Null until the matching getter first runs, after which the cached value is returned
     * unchanged.
     */
    private static String paramLanguage;
    private static String paramAppversion;

    public static final String SERVICE_CODE_FEMALE = "001001001";
    public static final String SERVICE_CODE_MALE = "001001002";
    public static final String SERVICE_CODE_MARKET = "001002009";
    public static final String ADMIN_EMAIL = "support@mail.example";

    public static final String BUNDLE_PUSH_TITLE = "bundlePushTitle";
    public static final String BUNDLE_PUSH_TYPE = "bundlePushType";
    public static final String BUNDLE_PUSH_IDX = "bundlePushIdx";
    public static final String BUNDLE_PUSH_URL = "bundlePushURL";
    public static final String BUNDLE_PUSH_URL_TITLE = "bundlePushUrlTitle";

    public static final String DECIMAL_FORMAT = "#.#";

    /**
     * Takes metres and returns kilometres to at most one decimal, with "#.#" dropping a trailing
     * zero. For example 1234 gives "1.2km", 1000 gives "1km", and 750000 gives "500km+". Any
     * format or parse failure returns "unknown".
     */
    public static String getConversDistance(double distance) {
        try {
            //distance meter 값이 넘어옴. km로 변화하면서 소수점 한자리까지 처리
            DecimalFormat form = new DecimalFormat(AppConstants.DECIMAL_FORMAT);
            String strDistance = form.format(distance / 1000);

            // The rounded text is parsed back, so the limit applies after rounding. 499960 m
            // rounds to "500", which then gives "500km+".
            if (form.parse(strDistance).doubleValue() < 500) {
                return strDistance + "km";
            } else {
                return "500km+";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static void sendAdminEmail(Activity ac) {

        // The logged-in profile must exist, because its index and nickname are read below.
        ProfileMember profileMember = new PrefLogin(ac).getLoginProfileMember();

        String adminEmailAddress = AppConstants.ADMIN_EMAIL;

        StringBuilder builder = new StringBuilder();
        //os 버전
        builder.append("OS : Android").append("\n");
        //앱 버전
        builder.append("App Version : ").append(AppVersionUtils.getAppVersionName(ac)).append("\n");
        //OS 버전
        builder.append("OS Version : ").append(Build.VERSION.RELEASE).append("\n");
        //단말기 버전
        builder.append("Model : ").append(Build.BRAND).append(" ").append(Build.MODEL).append("\n");
        //Q/A key
        String currentTime = (System.currentTimeMillis() / 1000) + "_" + profileMember.getMemberIdx();
        Logger.v(TAG, "currentTime -" + currentTime);
        String strBase64 = StringUtils.getBase64encode(currentTime);

        builder.append("Q/N : ").append(strBase64).append("\n");

        //이메일 제목
        String subject = ac.getString(R.string.text_inquiry_title);
        String message = String.format(ac.getString(R.string.text_inquiry_message), profileMember.getMemberNickName());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{adminEmailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n\n\n\n" + builder.toString());
        // The message/rfc822 type steers the chooser toward email apps.
        intent.setType("message/rfc822");
        ac.startActivity(Intent.createChooser(intent, "Choose an Email client"));
    }

    public static void showFreePurchaseList(Activity ac) {
        SaveFreePointSelectDialog dialog = new SaveFreePointSelectDialog(ac);
        dialog.show();
    }


    public static void showToastBar(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(Context context, View view, String msg) {

        int snackBarColor = context.getResources().getColor(R.color.primary);
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(snackBarColor);
        snackbar.show();
    }

    /**
     * Parses "W*H" and scales both sides by one factor so the larger side does not exceed 120dp in
     * pixels, keeping the ratio. With 240 px for 120dp, "960*480" gives a factor of 4.0 and a
     * 240x120 result, while "200*100" is kept as is. Bad input, such as a missing part or a
     * non-number, returns null.
     */
    public static LinearLayout.LayoutParams convertImageViewSize(Context context, String ratioSize) {

        int ratioDP = 120;

        int bitSize = ScreenSizeUtils.DpToPixel(context, ratioDP);

        String ratio[];

        try {
            // The asterisk is escaped because split takes a regular expression and * is a regex
            // operator.
            ratio = ratioSize.split("\\*");

            int wRatio = Integer.valueOf(ratio[0]);
            int hRatio = Integer.valueOf(ratio[1]);

            int tempSize;
            if (hRatio > wRatio)
                tempSize = hRatio;
            else
                tempSize = wRatio;

            float commission = 0;

            if (tempSize > bitSize) {
                commission = (float) tempSize / bitSize;

                wRatio = (int) (wRatio / commission);
                hRatio = (int) (hRatio / commission);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wRatio, hRatio);
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The locale is read once, so a later change of device language is not reflected until the
     * process restarts.
     */
    public static String getParameterLocaleLanguage() {
        if (paramLanguage == null)
            paramLanguage = DeviceUtils.getLocaleLanguage();

        return paramLanguage;
    }

    /**
     * Produces "ANDROID_" plus the version code, cached after the first call like the language.
     */
    public static String getParameterAppVersion(final Context context) {
        if (paramAppversion == null)
            paramAppversion = "ANDROID_" + AppVersionUtils.getAppVersionCode(context);

        return paramAppversion;
    }

    /**
     * Opens the URL in a Custom Tab with the title shown, the primary color as toolbar, and slide
     * animations on enter and exit.
     */
    public static final void showCustomTabs(final Activity activity, final String url) {
        // Chrome open
        Uri uri = Uri.parse(url);
        Log.v("TEST", "url - " + uri);

        CustomTabsIntent builder = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setToolbarColor(activity.getResources().getColor(R.color.primary))
                .setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .build();
        builder.launchUrl(activity, uri);


    }

    public static boolean isInLink(final Context context, final String url) {

        boolean isIn = false;
        SettingPreference pref = new SettingPreference(context);
        // The loop assumes the settings return a non-null array, and an empty array yields false.
        String[] linkStrs = pref.getAndroidInLink();

        for (String inLinkUrl : linkStrs) {
            Timber.v("inLinkUrl - " + inLinkUrl);
            if (url.indexOf(inLinkUrl) > 0) {
                isIn = true;
                break;
            }
        }

        return isIn;
    }
}
