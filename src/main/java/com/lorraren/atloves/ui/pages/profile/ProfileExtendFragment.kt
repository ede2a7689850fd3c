/*
 * Shows a member's extended profile as a web page, with a bottom banner ad and sometimes an
 * interstitial ad. Companion factories pack the target member's fields into the fragment
 * arguments, and onViewCreated reads them back. Only when the target idx is nonzero does it build
 * the profile URL, configure and load the WebView, and request ads. An interstitial is requested
 * only for someone else's profile, after a view counter in SettingPreference is updated and its
 * flag is checked. A loaded interstitial is kept in mInterstitialAd until it is dismissed or
 * fails.
 */
package com.lorraren.atloves.ui.pages.profile

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.lorraren.atloves.AppWebChromeClientClass
import com.lorraren.atloves.AppWebViewClient
import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.data.AllTalk
import com.lorraren.atloves.data.NearItem
import com.lorraren.atloves.interfaceModel.WebAppInterface
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.AlltalkApiService

import timber.log.Timber

class ProfileExtendFragment : BaseFragment() {
    /**
     * Holds the interstitial from onAdLoaded until it is dismissed or fails to show. It is null
     * before loading and after a failed load.
     */
    public var mInterstitialAd: InterstitialAd? = null

    companion object {
        private const val TAG = "ProfileExtendFragment"

        /**
         * These keys are written by onLauncher and read back by onViewCreated, so both sides must
         * use the same constants.
         */
        private const val EXTRA_TARGET_IDX = "extra.target.idx"
        private const val EXTRA_TARGET_NICK = "extra.target.nick"
        private const val EXTRA_TARGET_AGE = "extra.target.age"
        private const val EXTRA_TARGET_DISTANCE = "extra.target.distance"
        private const val EXTRA_TARGET_TOKEN = "extra.target.token"
        private const val EXTRA_TARGET_PROFILE_IMGS = "extra.target.profileImgs"

        private const val EXTRA_LAUNCHER_MODE_LOGIN = "extra.launchermode.login"
        private const val EXTRA_LAUNCHER_MODE_OTHER = "extra.launchermode.other"

        /**
         * Targets the logged-in member's own idx. Because targetIdx then equals loginMemberIdx,
         * loadFullScreenAd skips both the view count and the interstitial.
         */
        fun launcherMyInfo(beforeActivity: Activity): ProfileExtendFragment {
            val mid = PrefLogin(beforeActivity).loginMemberIdx
            return onLauncher(beforeActivity, mid, null, 0, 0, null)
        }

        /**
         * Only the idx is known here, so nick and token are stored as null and age and distance as
         * 0.
         */
        fun launcher(beforeActivity: Activity, targetIdx: Long): ProfileExtendFragment {
            return onLauncher(beforeActivity, targetIdx, null, 0, 0, null)
        }

        fun launcher(beforeActivity: Activity, targetIdx: Long, nick: String, age: Int, distance: Int, token: String): ProfileExtendFragment {
            return onLauncher(beforeActivity, targetIdx, nick, age, distance, token)
        }

        /**
         * Copies the target fields straight from a list item. The NearItem overload below does the
         * same.
         */
        fun launcher(beforeActivity: Activity, allTalk: AllTalk): ProfileExtendFragment {
            return onLauncher(beforeActivity, allTalk.memberId, allTalk.memberNickName, allTalk.memberAge, allTalk.distance, allTalk.mobileToken)
        }

        fun launcher(beforeActivity: Activity, nearItem: NearItem): ProfileExtendFragment {
            return onLauncher(beforeActivity, nearItem.memberId, nearItem.memberNickName, nearItem.memberAge, nearItem.distance, nearItem.mobileToken)
        }

        /**
         * Every public factory ends here. Null nick or token values are put into the bundle as
         * null, and getString returns null for them later.
         */
        private fun onLauncher(beforeActivity: Activity, targetIdx: Long, nick: String?, age: Int, distance: Int, token: String?): ProfileExtendFragment {
            val fragment = ProfileExtendFragment()
            val bundle = Bundle()
            bundle.putLong(EXTRA_TARGET_IDX, targetIdx)
            bundle.putString(EXTRA_TARGET_NICK, nick)
            bundle.putInt(EXTRA_TARGET_AGE, age)
            bundle.putInt(EXTRA_TARGET_DISTANCE, distance)
            bundle.putString(EXTRA_TARGET_TOKEN, token)
            fragment.arguments = bundle
            return fragment
        }
    }

    // target member info
    private var targetIdx: Long = 0
    /**
     * These keep their defaults (0 or null) when the fragment has no arguments.
     */
    private var targetNick: String? = null
    private var targetAge = 0
    private var targetDistance = 0
    private var targetToken: String? = null

    /**
     * Assigned in onViewCreated. Touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webview: WebView
    private lateinit var progressView: ProgressBar
    private lateinit var adBannerContainer: FrameLayout
    private lateinit var adBanner: AdView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p_profile_extend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view widget initialize
        webview = view.findViewById(R.id.p_profile_extend_webview)
        progressView = view!!.findViewById(R.id.p_profile_extend_progress)
        adBannerContainer = view!!.findViewById(R.id.p_profile_extend_ad_banner_container)
        adBanner = view!!.findViewById(R.id.p_profile_extend_ad_banner)

        // target member info initialize
        val arguments = arguments
        // Without arguments targetIdx stays 0, so the check below skips loading.
        if (arguments != null) {
            targetIdx = arguments.getLong(EXTRA_TARGET_IDX, 0)
            targetNick = arguments.getString(EXTRA_TARGET_NICK)
            targetAge = arguments.getInt(EXTRA_TARGET_AGE, 0)
            targetDistance = arguments.getInt(EXTRA_TARGET_DISTANCE, 0)
            targetToken = arguments.getString(EXTRA_TARGET_TOKEN)
        }
        // A zero idx means no target: for example, launcher(activity, 0L) leaves the WebView blank
        // and requests no ads.
        if (targetIdx != 0L) {
            val profileUrl = AlltalkApiService.getMemberSubProfile(context, targetIdx)
            Timber.v("profile url - $profileUrl")
            initWebView(profileUrl)
            initAdBanner()
        }
    }


    private fun initWebView(url: String) {
        webview!!.webChromeClient = AppWebChromeClientClass(progressView)
        webview!!.webViewClient = AppWebViewClient()
        val context = webview!!.context
        // The JavaScript interface is registered before loadUrl, because a WebView only exposes
        // injected objects to pages loaded after they are added.
        WebAppInterface.addJavascriptInterface(context, webview)
        val webSettings = webview!!.settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // mixedContentMode exists only from API 21. Compatibility mode lets the page load some
        // plain-HTTP content over HTTPS.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // back key navigates the web history while possible
        webview!!.setOnKeyListener(View.OnKeyListener { v, keyCode, _ ->
            val webView = v as WebView
            // Back is consumed only while the WebView has history. Returning false otherwise lets
            // the default back handling run.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@OnKeyListener true
                }
            }
            false
        })
        webview!!.loadUrl(url)
    }

    /**
     * The banner is always requested, while the interstitial depends on the checks in
     * loadFullScreenAd.
     */
    private fun initAdBanner() {
        loadBottomBanner()

        loadFullScreenAd()
    }

    private fun loadBottomBanner(){
        val adRequest: AdRequest = AdRequest.Builder().build()
        adBanner!!.loadAd(adRequest)
    }

    /**
     * Viewing your own profile neither updates the view count nor loads an interstitial. The count
     * is updated before profileDetailInterstitialAdShowFlag is read.
     */
    private fun loadFullScreenAd(){
        val sp = SettingPreference(context)
        val loginIdx = PrefLogin(context).loginMemberIdx
        if(targetIdx != loginIdx){
            sp.setProfileDetailViewCount()
            if(sp.profileDetailInterstitialAdShowFlag){
                Timber.v("adFlag")
                val adRequest = AdRequest.Builder().build()

                // requireContext throws if the fragment is detached at this call. The ad unit id
                // comes from a string resource.
                InterstitialAd.load(requireContext(),getString(R.string.ADMOB_APP_ITEM_PROFILE_FRONT),
                    adRequest,object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            Timber.v("onAdLoaded")
                            mInterstitialAd = ad
                            // Both content callbacks clear mInterstitialAd, so a shown or failed
                            // ad is not kept for reuse.
                            mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    super.onAdFailedToShowFullScreenContent(adError)

                                    mInterstitialAd = null
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()

                                    mInterstitialAd = null
                                }
                            }
                            //ad show

                            Timber.v("onAdLoaded - $isAdded")
                            // Loading is asynchronous and the fragment may have been removed
                            // meanwhile. requireActivity would throw then, so the ad is shown only
                            // while the fragment is added.
                            if(isAdded) {
                                mInterstitialAd?.show(requireActivity())
                            }
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // A failed load leaves no ad, and nothing is shown.
                            mInterstitialAd = null
                        }

                    })
            }

        }
    }
}
