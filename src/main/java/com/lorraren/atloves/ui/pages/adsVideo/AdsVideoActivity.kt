/*
 * Shows a screen where the user can watch one rewarded interstitial ad, loaded in onCreate with
 * server-side verification options built from the login member index and an OAuth value. Each
 * onResume asks the server how many plays have been counted, and enables the play button only
 * while that count is below the configured limit and no ad error has occurred. Load and show
 * failures go through errorAdLoad, which sets a shared error flag, disables the button and shows
 * the error text. Earning a reward or dismissing the ad hides the button.
 */
package com.lorraren.atloves.ui.pages.adsVideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.lorraren.atloves.R
import com.lorraren.atloves.ThisApp
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.AlltalkApiService
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.RESTServiceGenerator
import com.lorraren.atloves.rest.SessionRequestInterceptor
import com.lorraren.atloves.rest.callbacks.AdmobCountCallback

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class AdsVideoActivity : AppCompatActivity(), OnUserEarnedRewardListener {
    companion object {

        /**
         * Builds the intent even when activity is null, but only starts it when activity is
         * non-null.
         */
        fun launch(
            activity: Activity?
        ) {
            val intent = Intent(activity, AdsVideoActivity::class.java)
            activity?.let {
                it.startActivity(intent)
            }

        }

    }

    /**
     * Created on first use, which is the first getPlayCount call from onResume.
     */
    private val apiService: ApiService by lazy {
        RESTServiceGenerator.createService(
            ApiService::class.java,
            AlltalkApiService.getApiUrl()
        )
    }

    //__ Layout
    private lateinit var videoPlayMsg: TextView
    private lateinit var videoPlayError: TextView

    private lateinit var playVideo:TextView
    private lateinit var closeView: ImageView

    private lateinit var countView: TextView

    /**
     * Set only by errorAdLoad and never cleared, so after any ad error later count refreshes keep
     * the play button disabled.
     */
    private var isLoadAdError: Boolean = false

    /**
     * Taken from the stored config; it fills the description text and is the upper bound the play
     * count is checked against.
     */
    private var limitPlayCount: Int = 0

    /**
     * Stays null until loading succeeds; until then a tap on the play button calls nothing.
     */
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    private lateinit var verificationOptions: ServerSideVerificationOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_ads_video)

        videoPlayMsg = findViewById(R.id.a_ads_video_play_msg)
        playVideo = findViewById(R.id.a_ads_video_play_video)
        closeView = findViewById(R.id.a_ads_video_close)
        countView = findViewById(R.id.a_ads_video_play_count)
        videoPlayError = findViewById(R.id.a_ads_video_play_video_error)

        val prefSetting = SettingPreference(this)

          val rewardData = prefSetting.configData

        limitPlayCount = rewardData.FreeAdOfferwallCount
        videoPlayMsg.text = String.format(getString(R.string.conv_msg_ads_video_description, limitPlayCount))

        val prefLogin = PrefLogin(this)

        // Must be assigned before loadAd runs below, because onAdLoaded reads this lateinit field
        // and attaches it to the loaded ad.
        verificationOptions =
            ServerSideVerificationOptions.Builder().setUserId(prefLogin.loginMemberIdx.toString()).setCustomData(
                SessionRequestInterceptor().getOAuth(ThisApp.appVersion)).build()
        playVideo.setOnClickListener {
            rewardedInterstitialAd?.show(this@AdsVideoActivity, this@AdsVideoActivity)
        }

        closeView.setOnClickListener {
            finish()
        }

        // Debug builds use the ad unit id from resources; other builds use the id from the stored
        // config.
        val itemId = if(ThisApp.isDEBUG) {
            getString(R.string.ADMOB_APP_ITEM_VIDEO)
        }else{
            //__ 운영시
             rewardData.FreeAdOfferwallId
        }

        loadAd(itemId)

    }
    private fun getPlayCount() {

        // Disabled before the request, so the button stays off unless a successful response
        // re-enables it; a blank mid, a failed request or a false result leaves it disabled.
        playVideo.isEnabled = false

        val prefLogin = PrefLogin(this)
        val mid = prefLogin.loginMid
        if (!mid.isNullOrBlank()) {
            apiService.getAdmobPlayCount(mid, object : Callback<AdmobCountCallback> {

                override fun success(admobCountCallback: AdmobCountCallback?, response: Response?) {

                    try {
                        if (admobCountCallback != null) {

                            if (admobCountCallback.result && admobCountCallback.actionCount != null) {
                                val count = admobCountCallback.actionCount ?: 0

                                countView.text = "$count / $limitPlayCount"

                                // With limitPlayCount 5 and count 3 the label reads "3 / 5" and
                                // the button is enabled if no error was seen; at count 5 it is
                                // disabled.
                                playVideo.isEnabled = (count < limitPlayCount) && !isLoadAdError
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }

                }

                override fun failure(error: RetrofitError?) {
                    Timber.e(error)
                }
            })
        }

    }

    private fun loadAd(itemId:String) {
        Timber.v("itemId - %s", itemId)
        RewardedInterstitialAd.load(
            this,
            itemId,
            AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    // Called when an ad finishes loading.
                    Timber.v("onAdLoaded")
                    // Keeping the ad here is what lets the play button's click listener show it.
                    rewardedInterstitialAd = ad
                    rewardedInterstitialAd?.setServerSideVerificationOptions(verificationOptions)
                    rewardedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            Timber.i("onAdFailedToShowFullScreenContent - %s, %s", adError.message, adError)
                            // Passes code 0, so errorAdLoad takes its general branch and shows "0,
                            // " followed by this fixed message.
                            errorAdLoad(0, "광고를 불러올수없습니다.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Timber.i("onAdShowedFullScreenContent")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Timber.i("onAdDismissedFullScreenContent")

                            // Hides the button after the ad closes; the ad object itself stays
                            // assigned to the field.
                            playVideo.visibility = View.GONE
                        }
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Called when an ad request failed.
                    Timber.e("onAdFailedToLoad - %s, %s", loadAdError.message, loadAdError)
                    // Forwards the SDK's error code and message so the user sees them unless the
                    // code matches the special case below.
                    errorAdLoad(loadAdError.code, loadAdError.message)
                }

            }
        )
    }

    /**
     * Marks the error state first, so a count response arriving later cannot re-enable the button.
     */
    internal fun errorAdLoad(code: Int, errorMessage: String?) {
        isLoadAdError = true

        playVideo.isEnabled = false
        videoPlayError.visibility = View.VISIBLE
        // Code 3 gets its own fixed message; any other code is shown as "code, message", for
        // example "2, " followed by the SDK message.
        if (code == 3) {
            videoPlayError.text = "금일 광고가 소진되었습니다."
        } else {
            videoPlayError.text = "$code, $errorMessage"
        }

        Timber.e("errorAdLoad video - %s, %s", code, errorMessage)
    }

    /**
     * Registered as the reward listener when the ad is shown from the play button; it only logs
     * the reward and hides the button.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        Timber.i("onUserEarnedReward - %s, %s", rewardItem.amount, rewardItem.type)
        playVideo.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        Timber.v("onResume")

        // Runs on every resume, including the return from a full-screen ad, so the count label and
        // button state are refreshed from the server each time.
        getPlayCount()
    }

    override fun onPause() {
        super.onPause()
        Timber.v("onPause")



    }
}
