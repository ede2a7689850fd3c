package com.lorraren.atloves

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * Shows the given progress bar while a page loads and hides it at 100.
 */
class AppWebChromeClientClass(private val progressView: ProgressBar) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressView.progress = newProgress
        progressView.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }
}
