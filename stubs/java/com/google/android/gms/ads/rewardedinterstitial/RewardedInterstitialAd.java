// Stand-in for the Mobile Ads SDK's RewardedInterstitialAd: loads at once, and on show reports shown and impression, makes the ad
// network's reward callback to the app's server (off the main thread) with the verification options, then reports reward earned and dismissed.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class RewardedInterstitialAd {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private ServerSideVerificationOptions options;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback callback) {
        mainHandler.post(() -> callback.onAdLoaded(new RewardedInterstitialAd(adUnitId)));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        RewardItem reward = new RewardItem(1, "reward");
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        new Thread(() -> {
            if (options != null) verify(reward);
            mainHandler.post(() -> {
                listener.onUserEarnedReward(reward);
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) callback.onAdDismissedFullScreenContent();
            });
        }).start();
    }

    /** The network's GET to the reward callback URL set for the ad unit: the app's server, as the setting atloves.server names it. */
    private void verify(RewardItem reward) {
        Uri url = Uri.parse(RESTServiceGenerator.serverUrl(AlltalkApiService.getApiUrl()) + "/PointCallbalk/Admob").buildUpon()
                .appendQueryParameter("ad_unit", adUnitId).appendQueryParameter("reward_amount", String.valueOf(reward.getAmount()))
                .appendQueryParameter("reward_item", reward.getType()).appendQueryParameter("transaction_id", UUID.randomUUID().toString())
                .appendQueryParameter("user_id", options.getUserId()).appendQueryParameter("custom_data", options.getCustomData()).build();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // An unreachable server credits nothing; the ad still grants its reward on the phone.
        }
    }
}
