/*
 * Opens a URL with a toolbar title in an in-app WebView; launcher passes both values through
 * intent extras. onCreate sets up the WebView with JavaScript, a chrome client that drives the
 * progress bar, and the app's JavaScript bridge. The back key walks the page history before it
 * leaves the screen. When a login member id is stored and the URL does not already mention "mid",
 * the id, app version and locale language are appended as query parameters before loading.
 */
package com.lorraren.atloves.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import butterknife.ButterKnife
import com.lorraren.atloves.AppWebChromeClientClass
import com.lorraren.atloves.AppWebViewClient
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.AppConstants
import com.lorraren.atloves.interfaceModel.WebAppInterface
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.util.Logger
import java.util.Locale

class WebViewActivity : BaseSinchActivity() {

    /**
     * Layout resource supplied to the base activity.
     */
    override fun getLayoutResource(): Int = R.layout.a_webview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this)
        setCheckFinishFlag(false)
        val title = intent.getStringExtra(BUNDLE_TITLE)
        val url = intent.getStringExtra(BUNDLE_URL)
        setTopTitle(title)
        toolbar.setNavigationIcon(R.drawable.ic_top_back)
        toolbar.setNavigationOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.a_webview_webview)
        webView.webViewClient = AppWebViewClient()
        val progressBar = findViewById<ProgressBar>(R.id.a_webview_progress)
        webView.webChromeClient = AppWebChromeClientClass(progressBar)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        val context: Context = this@WebViewActivity
        WebAppInterface.addJavascriptInterface(context, webView)
        // While the page has history, back goes one page back and the event is consumed; otherwise
        // false lets the activity handle the key.
        webView.setOnKeyListener { view, keyCode, event ->
            val tempWebView = view as WebView
            if (keyCode == KeyEvent.KEYCODE_BACK && tempWebView.canGoBack()) {
                tempWebView.goBack()
                return@setOnKeyListener true
            }
            false
        }
        val mid = PrefLogin(context).loginMid
        // The check is case-insensitive and matches "mid" anywhere in the URL, including the path.
        // If no member id is stored, the URL also loads unchanged.
        if (url!!.lowercase(Locale.getDefault()).indexOf("mid") != -1 || mid.isNullOrEmpty()) {
            webView.loadUrl(url)
        } else {
            val sb = StringBuilder(url)
            val appVersion = AppConstants.getParameterAppVersion(context)
            val localeLanguage = AppConstants.getParameterLocaleLanguage()
            // For example, "page" becomes "page?Mid=…" and "page?a=1" becomes "page?a=1&Mid=…", so
            // the query string stays well formed.
            if (url.indexOf("?") != -1) {
                sb.append("&")
            } else {
                sb.append("?")
            }
            sb.append(String.format("Mid=%1\$s&Ver=%2\$s&Lng=%3\$s", mid, appVersion, localeLanguage))
            webView.loadUrl(sb.toString())
        }
        Logger.v(TAG, "webview url - ${webView.url}")
    }

    companion object {

        private const val TAG = "WebViewActivity"
        private const val BUNDLE_TITLE = "bundle.title"
        private const val BUNDLE_URL = "bundle.url"

        /**
         * A null title or URL is stored as a null extra.
         */
        fun launcher(beforeActivity: Activity, title: String?, url: String?) {
            Intent(beforeActivity, WebViewActivity::class.java).also {
                it.putExtras(bundleOf(BUNDLE_TITLE to title, BUNDLE_URL to url))
                beforeActivity.startActivity(it)
            }
        }
    }

}
