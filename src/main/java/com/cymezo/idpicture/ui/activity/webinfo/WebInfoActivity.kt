/*
 * Shows the web page named by the "url" intent extra, either by handing it to Chrome as a custom
 * tab and finishing, or by loading it in the in-app WebView. initView stores and normalizes the
 * url. onCreate then picks Chrome, or calls refresh, which checks the network and either shows a
 * retry hint or has init configure and load the WebView. Progress reports from the WebChromeClient
 * drive an animated progress bar that hides itself once it reaches 100. Subclasses can supply
 * their own WebViewClient and run code in doBeforeLoad just before the page loads.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.cymezo.idpicture.R
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.trackClick
import kotlinx.android.synthetic.main.activity_web_info.*

open class WebInfoActivity : ActionBarActivity() {

    // Replaced by a new animator on every progress report, and only assigned in
    // setProgressAnimation, so setProgressCompleteListener must run after that assignment.
    private lateinit var progressAnimator: ObjectAnimator

    // Null when the extra is missing; it may later get an https prefix added.
    private var url: String? = ""

    override fun initView() {
        hideHint()

        webView.setBackgroundColor(Color.TRANSPARENT)

        // hide the web view in the beginning
        webView.visibility = View.INVISIBLE

        url = intent.getStringExtra("url")

        // The return only leaves initView; finish does not stop the rest of the caller's code.
        if (url.isNullOrBlank()) {
            finish()

            return
        }

        val uri = Uri.parse(url)
        if (uri.scheme == null) {
            url = "https://$url"
        }
    }

    override fun getContentViewId() = R.layout.activity_web_info

    open fun openWithWebView() = intent.getBooleanExtra("OPEN_WITH_WEB_VIEW", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("")

        // Chrome is used only if it is installed and OPEN_WITH_WEB_VIEW is not true; if the launch
        // throws ActivityNotFoundException, the page falls back to the WebView.
        if (AppUtils.instance.isPackageInstalled(this, "com.android.chrome") && !openWithWebView()) {
            try {
                launchChrome()
            } catch (e: ActivityNotFoundException) {
                // Chrome not installed ....
                refresh()
            }
        } else {
            refresh()
        }

        hint.setOnClickListener { refresh() }
    }

    private fun launchChrome() {
        val customTabsIntent = CustomTabsIntent.Builder()
                .setStartAnimations(this, R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
                .setExitAnimations(this, R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
                .setShowTitle(true)
                .setToolbarColor(ContextCompat.getColor(this, R.color.White))
                .build()
        // Pins the custom tab to Chrome instead of letting the system choose a browser.
        customTabsIntent.intent.setPackage("com.android.chrome")
        customTabsIntent.launchUrl(this, Uri.parse(url))

        // Closes this activity so the user does not return to an empty screen behind the tab.
        finish()
    }

    private fun refresh() {
        // When offline, a toast plus the hint are shown; tapping the hint calls refresh again.
        if (HttpUtils.networkUnavailable()) {
            Toasts.show(applicationContext.getString(R.string.no_internet))
            hintNoInternet()
        } else {
            hideHint()
            init()
        }
    }

    // Steps back through the WebView history first and leaves the screen only when there is none.
    override fun home() {
        if (webView.canGoBack()) {
            webView.goBack()

        } else {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.onPause()

        webView.destroy()
    }

    protected open fun webViewClient(): TelLinkWebViewClient {
        return TelLinkWebViewClient(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                setProgressAnimation(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                setTitle(view.title)
            }
        }

        webView.webViewClient = webViewClient()

        // Downloads are passed to another app through ACTION_VIEW; if no app can take one, it is
        // only logged.
        webView.setDownloadListener { url, _, _, _, _ ->
            try {
                startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // No installed app handles this URL.
                Logger.log("$url ${e.message}")
            }
        }

        webView.visibility = View.VISIBLE
        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true

        // This one tutorial address keeps default caching and shows the bottom button, while every
        // other page loads with no cache.
        if (url == "http://www.tutorial-site.example/app-tutorial/?app=智能证件照") {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            bottom.visibility = View.VISIBLE
            button.setOnClickListener {
                // Opened from the camera, the button just returns there; otherwise it records the
                // click and opens the spec search screen.
                if (intent.getStringExtra("from") == "from camera") {
                    onBackPressed()
                } else {
                    trackClick("021")
                    start(Intent(this, SpecSearchActivity::class.java))
                }
            }
        } else {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webSettings.setAppCacheEnabled(true)

        // hook for subclasses, called before the page is loaded
        doBeforeLoad()

        Logger.log("$url ${webSettings.userAgentString}")

        // The !! throws if url is null at this point.
        webView.loadUrl(url!!)
    }

    protected open fun doBeforeLoad() {

    }

    private fun hideHint() {
        hint.visibility = View.GONE
    }

    private fun hintNoInternet() {
        hint.text = getString(R.string.web_info_no_internet)
        hint.visibility = View.VISIBLE
    }

    // Animates the progress bar from its current value to the new progress,
    // and hides it once the animation ends at 100.
    private fun setProgressAnimation(newProgress: Int) {
        progressBar.visibility = View.VISIBLE

        val start = progressBar.progress
        // The duration is scaled by the distance and slows near the end: going from 20 to 60 gives
        // 40 * (40/20 + 2) * 3 = 480 ms. It turns negative when progress drops for a new page,
        // which is clamped to 0.
        val dur = (newProgress - start) * ((100 - newProgress) / 20 + 2) * 3

        progressAnimator = ObjectAnimator.ofInt(progressBar,
                "progress", start, newProgress).setDuration(if (dur < 0) 0 else dur.toLong())
        setProgressCompleteListener()
        progressAnimator.interpolator = AccelerateDecelerateInterpolator()
        progressAnimator.start()
    }

    private fun setProgressCompleteListener() {
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // Earlier animations end below 100 and leave the bar visible; only the one that
                // reaches 100 hides it and drops its listener.
                if (progressBar.progress == 100) {
                    progressBar.visibility = View.GONE
                    progressAnimator.removeAllListeners()
                }
            }
        })
    }
}
