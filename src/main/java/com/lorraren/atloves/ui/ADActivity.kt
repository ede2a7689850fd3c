/*
 * Shows one advertisement board item as HTML in a full-screen WebView, and decides from a static
 * entry point whether that ad should be shown at all. checkAdItem fetches the ad list through
 * BoardManager, takes the first item, and compares it with the last dismissed ad index and time
 * kept in SettingPreference; if the ad is due, it starts this activity with the item serialized
 * into the intent extras. onCreate reads that item back, sets up the WebView with JavaScript and
 * the app's JavaScript bridge, and loads the item's HTML. When the "don't show again" checkbox is
 * ticked, finish stores the item's board index and the current time so later checks can skip it.
 */
package com.lorraren.atloves.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorraren.atloves.AppWebViewClient
import com.lorraren.atloves.R
import com.lorraren.atloves.entity.ADItem
import com.lorraren.atloves.interfaceModel.WebAppInterface
import com.lorraren.atloves.manager.BoardManager
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.util.StringUtils
import java.io.Serializable
import kotlin.jvm.JvmStatic
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class ADActivity : AppCompatActivity() {

    private lateinit var webview: WebView
    private lateinit var againView: CheckBox
    private lateinit var aAdvertiseExit: TextView

    /**
     * Filled in onCreate from the launching intent and read again in finish to record which ad was
     * dismissed.
     */
    private var adItemData: ADItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_ad)
        Timber.v("onCreate")

        webview = findViewById(R.id.a_advertise_webview)
        againView = findViewById(R.id.a_advertise_not_repeat_view)
        aAdvertiseExit = findViewById(R.id.a_advertise_exit)
        adItemData = intent.extras?.getSerializable(BUNDLE_AD) as ADItem?
        webview.apply {
            webViewClient = AppWebViewClient()

            settings.apply {
                defaultTextEncodingName = "UTF-8"
                loadWithOverviewMode = true
                useWideViewPort = true
                javaScriptEnabled = true
                // Mixed content mode exists only from API 21; compatibility mode lets a secure
                // page load some insecure subresources.
                if (Build.VERSION.SDK_INT >= 21) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
        }

        // Registered before any content is loaded, because a JavaScript interface only becomes
        // visible to pages loaded after it is added.
        WebAppInterface.addJavascriptInterface(this@ADActivity, webview)

        // The exit label goes through back handling, which ends in finish, so the checkbox choice
        // is saved there as well.
        aAdvertiseExit.setOnClickListener {
            onBackPressed()
        }

        // Null board content takes the elvis branch and closes the screen without showing
        // anything.
        adItemData!!.boardContent?.let {
            if (StringUtils.isNullOrBlank(it)) {
                finish()
            }

            // 가리기 옵션 (REOPEN_TIME_HOUR)
            val reopenTimeHour = adItemData!!.reopenTimeHour
            // With reopenTimeHour 24, the hour count is formatted into the dated label; 0 or less
            // uses the plain "don't show again" text.
            againView.text = if (reopenTimeHour > 0) {
                String.format(getString(R.string.text_no_again_view_with_date), reopenTimeHour)
            } else {
                getString(R.string.text_no_again_view)
            }
            // With a null base URL, the ad's HTML string is rendered directly as UTF-8 text/html.
            webview.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
        } ?: finish()

    }

    /**
     * Both values are written only when the box is checked, so each of the two rules in
     * checkAdItem has the data it compares against.
     */
    override fun finish() {

        if (againView.isChecked) {
            SettingPreference(this@ADActivity).apply {
                lastAdIdx = adItemData!!.boardIdx
                adLastCheckDate = System.currentTimeMillis()
            }
        }
        super.finish()
    }

    companion object {
        private const val BUNDLE_AD = "bundleAD"

        /**
         * JvmStatic lets Java callers invoke this as a plain static method on ADActivity.
         */
        @JvmStatic
        fun checkAdItem(beforeActivity: Activity) {
            val context: Context = beforeActivity
            // In review mode no request is made and no ad is shown.
            if (SettingPreference(context).isReviewMode) {
                return
            }

            val boardManager = BoardManager(context)
            boardManager.getAdList(object : Callback<AlltalkRestCallback.ADListCallback> {

                override fun success(callback: AlltalkRestCallback.ADListCallback, response: Response) {
                    // Continues only on a successful result with useFlag exactly 1 and at least
                    // one item.
                    if (!callback.result || callback.useFlag != 1 || callback.jsonData.size <= 0) {
                        return
                    }

                    val preference = SettingPreference(context)
                    val lastAdIdx = preference.lastAdIdx
                    val adLastCheckDate = preference.adLastCheckDate
                    // Only the first item in the list is considered.
                    val item = callback.jsonData[0]

                    if (item.reopenTimeHour > 0) { // 다시열기 아워 정보가 있다면
                        // For example, reopenTimeHour 24 gives 86,400,000 ms, so the ad shows
                        // again once a day has passed since the stored check date.
                        if (System.currentTimeMillis() >= (adLastCheckDate + (item.reopenTimeHour * 60 * 60 * 1000))) {
                            moveAdActivity(item)
                        }
                    } else {
                        // With no reopen interval, the ad keeps showing until its index is saved
                        // as lastAdIdx, which happens only when it is dismissed with the checkbox
                        // ticked.
                        if (item.boardIdx != lastAdIdx) {
                            moveAdActivity(item)
                        }
                    }
                }

                override fun failure(error: RetrofitError) {
                    Timber.e(error)
                }

                fun moveAdActivity(items: ADItem?) {
                    val intent = Intent(beforeActivity, ADActivity::class.java)
                    intent.putExtra(BUNDLE_AD, items as Serializable?)
                    beforeActivity.startActivity(intent)
                    // Slides the ad screen up from the bottom.
                    beforeActivity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom)
                }
            })

        }

    }
}
