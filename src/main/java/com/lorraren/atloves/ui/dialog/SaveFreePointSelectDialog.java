/*
 * Builds a dialog listing ways to earn free points and shows or hides each option from review mode
 * and the stored config. Each button goes to a rewarded video screen, a partner list, a daily
 * point request, or one of two offer walls. The member index from login preferences, turned into
 * text in the constructor, is the user id given to both offer walls. Most taps dismiss the shared
 * alertDialog before leaving, but the daily point button keeps it open. moveNasWall() needs
 * phone-state and account permissions; when they are missing it only requests them, so the member
 * has to tap again after granting.
 */
package com.lorraren.atloves.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.nextapps.naswall.NASWall;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ad.InfinnolabAD;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.entity.CheckConfigData;
import com.lorraren.atloves.manager.ChargePointManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.pages.adsVideo.AdsVideoActivity;

import timber.log.Timber;

public class SaveFreePointSelectDialog {

    private static final String TAG = SaveFreePointSelectDialog.class.getSimpleName();
    private final Activity activity;
    /**
     * Member index as text, read once at construction and reused as the user id for both offer
     * walls.
     */
    private final String userData;
    /**
     * Request code for the permission request in moveNasWall(); the activity's permission result
     * callback gets this value back.
     */
    private final int INTENT_PERMISSION_AD1 = 30001;
    /**
     * Kept as a field so the click handlers, which run after show() returns, can dismiss it. Each
     * show() call replaces it.
     */
    private AlertDialog alertDialog;

    public SaveFreePointSelectDialog(Activity activity) {
        this.activity = activity;
        PrefLogin prefLogin = new PrefLogin(this.activity);
        userData = String.valueOf(prefLogin.getLoginMemberIdx());
    }

    public void show() {
        // With no user id nothing is built or shown, since both offer walls need one.
        if (userData == null || userData.isEmpty()) {
            return;
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.d_save_free_point_select, null, false);

        LinearLayout layoutPlus1 = (LinearLayout) contentView.findViewById(R.id.d_save_free_point_select_plus_1_layout);
        TextView textTopAd = (TextView) contentView.findViewById(R.id.d_save_free_point_select_video_text);
        TextView buttonTopAd = (TextView) contentView.findViewById(R.id.d_save_free_point_select_video_bt);

        TextView textPlus1 = (TextView) contentView.findViewById(R.id.d_save_free_point_select_plus_1_text);
        TextView buttonPlus1 = (TextView) contentView.findViewById(R.id.d_save_free_point_select_plus_1);

        TextView textPlus2 = (TextView) contentView.findViewById(R.id.d_save_free_point_select_plus_2_text);
        TextView buttonPlus2 = (TextView) contentView.findViewById(R.id.d_save_free_point_select_plus_2);

        TextView buttonFree1 = (TextView) contentView.findViewById(R.id.d_save_free_point_select_free_1);
        TextView buttonFree2 = (TextView) contentView.findViewById(R.id.d_save_free_point_select_free_2);

        LinearLayout layoutFree = (LinearLayout) contentView.findViewById(R.id.d_save_free_point_select_free_layout);
        LinearLayout layoutFree1 = (LinearLayout) contentView.findViewById(R.id.d_save_free_point_select_free_1_layout);
        LinearLayout layoutFree2 = (LinearLayout) contentView.findViewById(R.id.d_save_free_point_select_free_2_layout);
        View divPlus2 = contentView.findViewById(R.id.d_save_free_point_select_plus_2_div);

        SettingPreference preference = new SettingPreference(activity);
        boolean isReviewMode = preference.isReviewMode();
        CheckConfigData configData = preference.getConfigData();
        // A missing config counts as false, so the partner row stays hidden until a config has
        // been stored.
        boolean isAdmarket = configData != null && configData.AdmarketAndroidFlag;

        // The partner row and the divider below it are shown only when the flag is on and review
        // mode is off. For example, flag true but review mode on hides both.
        if (isAdmarket && !isReviewMode) {
            layoutPlus1.setVisibility(View.VISIBLE);
            divPlus2.setVisibility(View.VISIBLE);
        } else {
            layoutPlus1.setVisibility(View.GONE);
            divPlus2.setVisibility(View.GONE);
        }

        // Review mode hides the whole free offer-wall block, whatever the config says.
        layoutFree.setVisibility(isReviewMode ? View.GONE : View.VISIBLE);

        if (!isReviewMode) {
            CheckConfigData checkConfigData = preference.getConfigData();
            // With no stored config the two free rows keep the visibility set in the layout.
            if (checkConfigData != null) {
                layoutFree1.setVisibility(checkConfigData.freeAd1Nas() ? View.VISIBLE : View.GONE);
                layoutFree2.setVisibility(checkConfigData.freeAd2Popcon() ? View.VISIBLE : View.GONE);
            }
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        alertDialog = dialog.setView(contentView).create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // Shown before the texts and listeners are set. All of this runs in the same call on the
        // UI thread, so the member cannot tap anything before the handlers are in place.
        alertDialog.show();

        // The string resources hold HTML markup, which fromHtml turns into styled text.
        textTopAd.setText(Html.fromHtml(activity.getString(R.string.msg_get_free_ad_video)));
        textPlus1.setText(Html.fromHtml(activity.getString(R.string.text_get_free_point_partner)));
        textPlus2.setText(Html.fromHtml(activity.getString(R.string.text_get_free_point_daily)));

        buttonPlus1.setOnClickListener(v -> {
            alertDialog.dismiss();
            InfinnolabAD.showList(activity, new PrefLogin(activity).getLoginMid());
        });

        // No dismiss here, so the dialog stays open while the daily point request runs.
        buttonPlus2.setOnClickListener(v -> {
            new ChargePointManager(activity).getTodayFreePoint();
        });

        buttonTopAd.setOnClickListener(v -> {
            alertDialog.dismiss();
            moveGoogleAdsVideo();
        });

        buttonFree1.setOnClickListener(v -> {
            alertDialog.dismiss();
            moveNasWall();
        });

        buttonFree2.setOnClickListener(v -> {
            alertDialog.dismiss();
            moveIgawPopcorn();
        });

        // The earnable reward summary is only logged; nothing in the dialog changes from it.
        AdpopcornExtension.getEarnableTotalRewardInfo(activity, new IAPRewardInfoCallbackListener() {
            @Override
            public void OnEarnableTotalRewardInfo(boolean earnable, int totalCount, String tatalReward) {
                Timber.d("earnable - " + earnable + ", totalCount : " + totalCount + ", tatalReward : " + tatalReward);
                // earnable - 보상 받을수 있는 참여 캠페인이 한개라도 있는지 여부
                // totalCount - 총 보상을 받을수 있는 참여 캠페인 개수
                // tatalReward - 얻을 수 있는 포인트(보상 받을 수 있는 참여 캠페인 보상 전부 포함)
            }
        });
    }

    private void moveNasWall() {
        // The wall is opened only when both permissions are already granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            // Any exception from init or open is shown to the member as an error message instead
            // of ending the activity.
            try {
                NASWall.init(activity, false, userData);
                NASWall.open(activity, userData);
            } catch (Exception e) {
                ApiErrorCode.showErrorMessage(activity, e.getLocalizedMessage());
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Only asks for the two permissions and does not open the wall, so a second tap is
                // needed after they are granted.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS},
                        INTENT_PERMISSION_AD1);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS},
                        INTENT_PERMISSION_AD1);
            }
        }
    }

    private void moveIgawPopcorn() {
        // The user id and the listener are set before the wall opens, so rewards and privacy
        // events are tied to this member.
        Adpopcorn.setUserId(activity, userData);
        Adpopcorn.setEventListener(activity, new IAdPOPcornEventListener() {
            @Override
            public void OnAgreePrivacy() {

            }

            @Override
            public void OnDisagreePrivacy() {
                // Disagreeing with the privacy terms shows a short toast; agreeing or closing the
                // wall does nothing here.
                Toast.makeText(activity, "권한설정이 필요합니다.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnClosedOfferWallPage() {

            }
        });
        Adpopcorn.openOfferWall(activity);
    }

    private void moveGoogleAdsVideo() {
        // Launched through the companion object of a Kotlin activity.
        AdsVideoActivity.Companion.launch(activity);
    }
}
