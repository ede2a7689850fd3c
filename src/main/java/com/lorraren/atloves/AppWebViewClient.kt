/*
 * Decides, for each navigation in a WebView, whether the page loads in place or leaves the app.
 * Both shouldOverrideUrlLoading overloads hand the URL to openOutside, whose return value tells
 * the WebView whether to skip loading it: http and https URLs return false, and every other URL
 * returns true after an outside start is tried.
 */
package com.lorraren.atloves

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

/**
 * Keeps http(s) pages inside the WebView; other schemes (market:, tel:, intent:, ...) open outside.
 */
class AppWebViewClient : WebViewClient() {

    /**
     * Older WebView versions call only this String overload, so both routes share one decision.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return openOutside(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return openOutside(view, request.url.toString())
    }

    private fun openOutside(view: WebView, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false
        }
        val context = view.context
        try {
            if (url.startsWith("intent:")) {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the explicit component and selector leaves the system to pick a
                // browsable activity by the intent's action, data and category.
                intent.component = null
                intent.selector = null
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The app is not installed: use the page's fallback, else its store page.
                    val fallback = intent.getStringExtra("browser_fallback_url")
                    if (fallback != null) {
                        view.loadUrl(fallback)
                    } else if (intent.`package` != null) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.`package`)))
                    }
                }
            } else {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: Exception) {
            // Any failure, such as no handler for a market: link or a malformed intent URI, is
            // only logged; true is still returned, so the WebView stays on its page.
            Timber.e(e)
        }
        return true
    }
}
