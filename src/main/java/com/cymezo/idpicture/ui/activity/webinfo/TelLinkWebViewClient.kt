/*
 * Catches tel: links inside the WebView and hands them to the activity's dial method. All other
 * URLs load in the WebView as usual.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import android.webkit.WebView
import android.webkit.WebViewClient

open class TelLinkWebViewClient(val activity: WebInfoActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return if (url.startsWith("tel:")) {
            activity.dial(url)
            // Returning true stops the WebView from trying to load the tel: URL itself.
            true
        } else {
            false
        }
    }

}
