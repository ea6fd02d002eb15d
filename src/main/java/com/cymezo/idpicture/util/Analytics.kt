package com.cymezo.idpicture.util

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Umeng events sent by the screens: numbered click events go through AnalyClicks, ad and link
 * clicks through UmengEvents' url event, named events straight to MobclickAgent.
 */
object Analytics {

    @JvmStatic
    fun track(type: String?) = AnalyClicks.trackEvent(type)

    @JvmStatic
    fun logEvent(context: Context, name: String) {
        MobclickAgent.onEvent(context, name)
    }

    /** A numbered event of the order screens' callbacks, sent like track. */
    @JvmStatic
    fun logEvent(type: String) = track(type)

    @JvmStatic
    fun onEvent(type: String) = track(type)

    @JvmStatic
    fun logAdClick(context: Context, url: String) = UmengEvents.trackUrl102(url)

    @JvmStatic
    fun logLinkClick(context: Context, url: String) = UmengEvents.trackUrl102(url)

    @JvmStatic
    fun trackShowPaper(context: Context) = logEvent(context, "ShowPaper")

    @JvmStatic
    fun trackSave(context: Context) = logEvent(context, "Save")
}

typealias AnalyticsHelper = Analytics
