/*
 * Sends Umeng analytics events with App.instance as context; every top-level function only
 * forwards to one of the two object methods, which differ in how the label is chosen.
 */
package com.cymezo.idpicture.util

import com.cymezo.idpicture.App
import com.umeng.analytics.MobclickAgent
import org.json.JSONException

object AnalyClicks {

    fun trackEvent(type: String?) {
        try {
            // The id doubles as the label.
            MobclickAgent.onEvent(App.instance, type, type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun trackNamedEvent(type: String?, name: String?) {
        try {
            // A null name falls back to the id, so ("share", null) sends label "share".
            MobclickAgent.onEvent(App.instance, type, name ?: type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}

fun trackClick(type: String?) = AnalyClicks.trackEvent(type)

fun String.trackClick(name: String?) = AnalyClicks.trackNamedEvent(this, name)

/**
 * Without it, this function and the String extension above would both compile to a static
 * trackClick(String, String) and clash on the JVM.
 */
@JvmName("trackPageClick")
fun trackClick(type: String?, name: String?) = AnalyClicks.trackNamedEvent(type, name)

/** A page view: the page name is the event. */
fun trackPage(page: String?) = AnalyClicks.trackEvent(page)

fun recordClick(type: String?) = AnalyClicks.trackEvent(type)

fun recordEvent(type: String?, name: String?) = AnalyClicks.trackNamedEvent(type, name)

fun trackEvent(type: String?, name: String?) = AnalyClicks.trackNamedEvent(type, name)

fun analyClick(type: String?, name: String?) = AnalyClicks.trackNamedEvent(type, name)

fun analyClicks(type: String?, name: String?) = AnalyClicks.trackNamedEvent(type, name)

fun analyPageView(page: String?) = AnalyClicks.trackEvent(page)
