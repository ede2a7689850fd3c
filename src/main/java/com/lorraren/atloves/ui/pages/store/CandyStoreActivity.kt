/*
 * Shows a web page in an in-app WebView, opened through the companion launchers, which pack the
 * title, URL, back-icon flag and progress-bar position into intent extras. onCreate reads those
 * extras and closes the screen when the URL is empty. Otherwise it loads the URL with the session
 * headers from getHeader and remembers the scheme and host of that first URL. WebViewClientClass
 * then sends every later navigation through loadWithSessionHeader, so the headers go only to that
 * same origin. WebChromeClientClass drives whichever progress bar the extras selected.
 */
package com.lorraren.atloves.ui.pages.store

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.widget.ContentLoadingProgressBar

import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.AlltalkSession
import com.lorraren.atloves.rest.RESTServiceGenerator

import timber.log.Timber

class CandyStoreActivity : BaseSinchActivity() {

    /**
     * Holds the name of a PROGRESS_TYPE value read from the extras. onProgressChanged compares it
     * by name, so a missing or unknown value shows no bar at all.
     */
    private var progressType: String? = null
    /**
     * Set from the starting URL in onCreate, before the first load. loadWithSessionHeader attaches
     * session headers only to URLs whose scheme and host match both fields.
     */
    private var headerScheme: String? = null
    private var headerHost: String? = null

    private lateinit var webviewView: WebView
    private var loadingProgressBar: ContentLoadingProgressBar? = null
    private var loadingProgressCenterBar: ProgressBar? = null

    enum class PROGRESS_TYPE {
        TOP, CENTER
    }

    companion object {
        private val TAG = CandyStoreActivity::class.java.name

        private const val BUNDLE_PROGRESS_TYPE = "bundle.webview.progress.position"
        private const val BUNDLE_TITLE = "bundle.webview.title"
        private const val BUNDLE_URL = "bundle.webview.url"
        private const val BUNDLE_BACK = "bundle.webview.back"

        private const val URL_CANDY_STORE_LIST = "https://store.example/CandyGoods/GoodsList"

        /**
         * Always asks for the top progress bar. The back-icon flag is stored in the extras
         * alongside the title and URL.
         */
        fun launch(beforeActivity: Activity, title: String, url: String, isBackIcon: Boolean) {
            val bundle = Bundle()
            bundle.putString(BUNDLE_TITLE, title)
            bundle.putString(BUNDLE_URL, url)
            bundle.putBoolean(BUNDLE_BACK, isBackIcon)
            bundle.putString(BUNDLE_PROGRESS_TYPE, PROGRESS_TYPE.TOP.name)

            val intent = Intent(beforeActivity, CandyStoreActivity::class.java)
            intent.putExtras(bundle)

            beforeActivity.startActivity(intent)
        }

        /**
         * A null activity is ignored. The store list address goes through
         * RESTServiceGenerator.serverUrl before launch.
         */
        fun launchListPage(beforeActivity: Activity?) {
            if (beforeActivity == null) {
                return
            }

            val title = beforeActivity.getString(R.string.text_candy_store)
            launch(beforeActivity, title, RESTServiceGenerator.serverUrl(URL_CANDY_STORE_LIST), true)
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.a_candy_store
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showBackFinishButton()
        setCheckFinishFlag(false)

        webviewView = findViewById(R.id.a_webview_view)
        loadingProgressBar = findViewById(R.id.a_webview_progress_top)
        loadingProgressCenterBar = findViewById(R.id.a_webview_progress_center)

        if (intent == null) {
            finish()
        }

        val bundle = intent.extras!!
        this.progressType = bundle.getString(BUNDLE_PROGRESS_TYPE)

        // With no title extra, the app name is used. A missing URL falls back to an empty string,
        // which makes the check below finish the screen.
        val title = bundle.getString(BUNDLE_TITLE, getString(R.string.app_name))
        val url = bundle.getString(BUNDLE_URL, "")
        val isBackIcon = bundle.getBoolean(BUNDLE_BACK, false)

        if (TextUtils.isEmpty(url)) {
            finish()
        } else {
            setTopTitle(title)

            webviewView.webChromeClient = WebChromeClientClass()
            webviewView.webViewClient = WebViewClientClass()
            // Together with the wide viewport, this lays the page out at its declared width and
            // zooms it out to fit the screen.
            webviewView.settings.loadWithOverviewMode = true
            webviewView.settings.useWideViewPort = true
            webviewView.settings.javaScriptEnabled = true

            val startUri = Uri.parse(url)
            headerScheme = startUri.scheme
            headerHost = startUri.host

            webviewView.loadUrl(url, getHeader())
        }
    }

    /**
     * Builds a new map on each call, so every load reads the session values current at that
     * moment.
     */
    private fun getHeader(): HashMap<String, String> {
        val header = HashMap<String, String>()
        header["ACP"] = AlltalkSession.acp
        header["OAuth"] = AlltalkSession.oAuth
        return header
    }

    private fun loadWithSessionHeader(view: WebView, url: String) {
        val uri = Uri.parse(url)
        val host = uri.host
        val scheme = uri.scheme
        if (host != null && scheme != null &&
            host.equals(headerHost, ignoreCase = true) &&
            scheme.equals(headerScheme, ignoreCase = true)
        ) {
            view.loadUrl(url, getHeader())
        } else {
            view.loadUrl(url)
        }
    }

    private inner class WebViewClientClass : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view != null) {
                val url = url ?: ""

                loadWithSessionHeader(view, url)
            }
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (view != null) {
                val url = request?.url?.toString() ?: ""
                loadWithSessionHeader(view, url)
            }
            return true
        }
    }

    private inner class WebChromeClientClass : WebChromeClient() {
        /**
         * newProgress runs up to 100, and any value of 100 or more hides the bar. Only the top bar
         * receives the number. The center bar only switches between visible and gone.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {

            if (progressType == PROGRESS_TYPE.TOP.name) {
                with(loadingProgressBar!!) {
                    progress = newProgress

                    if (newProgress >= 100) {
                        visibility = View.GONE
                    } else {
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                    }
                }
            } else if (progressType == PROGRESS_TYPE.CENTER.name) {
                with(loadingProgressCenterBar!!) {

                    if (newProgress >= 100) {
                        visibility = View.GONE
                    } else {
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }

            Timber.v("progress - $newProgress")
            super.onProgressChanged(view, newProgress)
        }
    }
}
