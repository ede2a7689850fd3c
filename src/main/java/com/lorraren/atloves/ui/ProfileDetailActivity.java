/*
 * Shows another member's sub-profile page in a WebView, with a bottom banner and, when the target
 * is not the logged-in member, a possible interstitial ad. The static launcher overloads all
 * funnel into onLauncher, which opens ProfileV2Activity with the member index alone. When this
 * activity is started directly, onCreate reads the target index from the intent extras, loads the
 * page URL built by AlltalkApiService, then starts the banner and interstitial loads. The WebView
 * and AdView created in onCreate are kept in fields so onDestroy can destroy them.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorraren.atloves.AppWebViewClient;
import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.interfaceModel.WebAppInterface;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity;
import com.lorraren.atloves.util.Logger;

import timber.log.Timber;

public class ProfileDetailActivity extends BaseSinchActivity {

  private static final String TAG = ProfileDetailActivity.class.getSimpleName();

  public static final String EXTRA_TARGET_IDX = "extra.target.idx";
  public static final String EXTRA_TARGET_NICK = "extra.target.nick";
  public static final String EXTRA_TARGET_AGE = "extra.target.age";
  public static final String EXTRA_TARGET_DISTANCE = "extra.target.distance";
  public static final String EXTRA_TARGET_TOKEN = "extra.target.token";
  public static final String EXTRA_TARGET_PROFILE_IMGS = "extra.target.profileImgs";

  private static final String EXTRA_LAUNCHER_MODE_LOGIN = "extra.launchermode.login";
  private static final String EXTRA_LAUNCHER_MODE_OTHER = "extra.launchermode.other";

  /**
   * With no target given, this passes the logged-in member's index from PrefLogin, so the profile
   * opened is the caller's own.
   */
  public static final void launcher(Activity activity) {
    onLauncher(activity, new PrefLogin(activity).getLoginMemberIdx(), null, 0, 0, null);
  }

  public static final void launcher(Activity activity, long targetIdx, String targetNick, int targetAge, int targetDistance, String targetToken) {
    onLauncher(activity, targetIdx, targetNick, targetAge, targetDistance, targetToken);
  }

  public static final void launcher(Activity activity, AllTalk allTalk) {
    onLauncher(activity, allTalk.getMemberId(), allTalk.getMemberNickName(), allTalk.getMemberAge(), allTalk.getDistance(), allTalk.getMobileToken());
  }

  public static final void launcher(Activity activity, NearItem nearItem) {
    onLauncher(activity, nearItem.getMemberId(), nearItem.getMemberNickName(), nearItem.getMemberAge(), nearItem.getDistance(), nearItem.getMobileToken());
  }

  /**
   * Only activity and targetIdx reach ProfileV2Activity; nick, age, distance and token are
   * accepted here but not passed on.
   */
  private static final void onLauncher(Activity activity, long targetIdx, String targetNick, int targetAge, int targetDistance, String targetToken) {
    ProfileV2Activity.Companion.launcher(activity, targetIdx);
  }

  private WebView webView;

  private AdView adView;

  private InterstitialAd mInterstitialAd;

  private long targetIdx;
  private String targetNick;
  private int targetAge;
  private int targetDistance;
  private String targetToken;

  @Override protected int getLayoutResource() {
    return R.layout.a_profile_detail;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCheckFinishFlag(false);

    setTopTitle(getString(R.string.tab_more_setting2_profile_sub));
    getToolbar().setNavigationIcon(R.drawable.ic_top_back);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    //== parameters ================================================================================
    targetIdx = getIntent().getLongExtra(EXTRA_TARGET_IDX, 0L);
    // 0 is the getLongExtra default, so a missing or zero index closes the screen before any view
    // or ad work starts. The return keeps the rest of onCreate from running on a finishing
    // activity.
    if (targetIdx == 0L) {
      finish();
      return;
    }
    targetNick = getIntent().getStringExtra(EXTRA_TARGET_NICK);
    targetAge = getIntent().getIntExtra(EXTRA_TARGET_AGE, 0);
    targetDistance = getIntent().getIntExtra(EXTRA_TARGET_DISTANCE, 0);
    targetToken = getIntent().getStringExtra(EXTRA_TARGET_TOKEN);

    // The page URL depends only on the target index; the nick, age, distance and token read above
    // are stored in fields but not used to build it.
    String mUrl = AlltalkApiService.getMemberSubProfile(this, targetIdx);
    Logger.v(TAG, "profile detail url - " + mUrl);

    //== init web view =============================================================================
    webView = (WebView) findViewById(R.id.a_profile_detail_webview);
    webView.setWebViewClient(new AppWebViewClient());
    // The JavaScript bridge is attached before loadUrl so the page's scripts can reach it from the
    // first load.
    WebAppInterface.addJavascriptInterface(this, webView);

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page still
    // load some plain-HTTP subresources.
    if (Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    // Back inside the WebView steps through its own history first. Returning false when there is
    // no history lets the key reach the activity, which then closes as usual.
    webView.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        WebView web = (WebView) v;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
          web.goBack();
          return true;
        }
        return false;
      }
    });

    webView.loadUrl(mUrl);
    loadBottomBanner();

    loadFullScreenAd();
  }

  /**
   * Runs only when viewing someone else. It calls setProfileDetailViewCount before asking
   * SettingPreference whether to show the ad, so the flag is read after that call. The load is
   * asynchronous and its result arrives in the callback, possibly after the user has left.
   */
  private void loadFullScreenAd() {
    PrefLogin pref = new PrefLogin(ProfileDetailActivity.this);
    long myIdx = pref.getLoginMemberIdx();

    if (targetIdx != myIdx) {
      new SettingPreference(this).setProfileDetailViewCount();

      if (new SettingPreference(ProfileDetailActivity.this).getProfileDetailInterstitialAdShowFlag()) {
        Timber.v("adFlag");
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(ProfileDetailActivity.this,
                getString(R.string.ADMOB_APP_ITEM_PROFILE_FRONT), adRequest,
                new InterstitialAdLoadCallback() {
                  @Override
                  public void onAdLoaded(InterstitialAd interstitialAd) {
                    Timber.v("onAdLoaded");
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    // Clearing mInterstitialAd on dismissal or on a show failure releases the ad
                    // once it is finished with.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                      @Override
                      public void onAdFailedToShowFullScreenContent(AdError e) {
                        super.onAdFailedToShowFullScreenContent(e);
                        mInterstitialAd = null;
                      }

                      @Override
                      public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                      }

                      @Override
                      public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        mInterstitialAd = null;
                      }

                      @Override
                      public void onAdImpression() {
                        super.onAdImpression();
                      }
                    });
                    Timber.v("onAdLoaded - "+!isDestroyed());
                    // The load can finish after the activity is destroyed; show is skipped then
                    // because it needs a live activity.
                    if (!isDestroyed()) {
                      mInterstitialAd.show(ProfileDetailActivity.this);
                    }
                  }

                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                  }
                });
      }
    }
  }

  /**
   * The ad size must be set before loadAd; the view is added to the container after the load has
   * been started.
   */
  private void loadBottomBanner() {
    AdRequest adRequest = new AdRequest.Builder().build();

    AdSize adSize = getAdSize();

    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.ADMOB_APP_ITEM_PROFILE_BOTTOM));
    adView.setAdSize(adSize);
    adView.loadAd(adRequest);

    FrameLayout adContainer = (FrameLayout) findViewById(R.id.a_profile_detail_ad_banner_container);
    adContainer.addView(adView);
  }

  /**
   * Converts the screen width from pixels to density-independent pixels, the unit the adaptive
   * banner API takes. For example, 1080 px at density 3.0 gives 360. The cast truncates, so 1080
   * px at density 2.625 gives 411 rather than 411.43.
   */
  private AdSize getAdSize() {
    // Determine the screen width to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;

    float adWidthPixels = outMetrics.widthPixels;

    int adWidth = (int) (adWidthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  /**
   * Home finishes the activity just as the toolbar's navigation icon does; returning true marks
   * the item handled, and any other item goes to the base class.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * Both null checks matter because onCreate may finish early on a zero index, leaving the fields
   * null. The views are destroyed and the fields cleared before super.onDestroy.
   */
  @Override public void onDestroy() {
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
    if (webView != null) {
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

}
