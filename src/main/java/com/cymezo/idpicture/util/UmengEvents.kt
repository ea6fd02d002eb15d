/*
 * Sends analytics events to Umeng's MobclickAgent with the App instance as context. trackEvent
 * sends a bare event name, while the numbered trackers send a fixed event id with one key/value
 * attribute built by logEvent. The descriptive trackers at the bottom forward to the numbered
 * ones.
 */
package com.cymezo.idpicture.util

import com.cymezo.idpicture.App
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * 记录 Umeng events
 */
object UmengEvents {

    /**
     * Builds a fresh one-entry map on each call, so every event carries exactly one attribute.
     */
    private fun logEvent(event: String, key: String, value: String) {
        val map = HashMap<String, String>()
        map[key] = value
        MobclickAgent.onEvent(App.instance, event, map)
    }

    fun trackEvent(name: String) {
        MobclickAgent.onEvent(App.instance, name)
    }

    fun trackUrl102(url: String) {
        logEvent("102", "url", url)
    }

    fun trackName103(name: String) {
        logEvent("103", "name", name)
    }

    fun trackName106(name: String) {
        logEvent("106", "name", name)
    }

    fun trackCount122(count: String) {
        logEvent("122", "count", count)
    }

    fun trackName107(name: String) {
        logEvent("107", "name", name)
    }

    fun trackName109(name: String) {
        logEvent("109", "name", name)
    }

    fun trackCloth(name: String) = trackName106(name)

    fun trackClothCategory(name: String) = trackName107(name)

    fun trackBeautify(name: String) = trackName109(name)

    fun trackCutFail(count: String) = trackCount122(count)

}

typealias EventTracker = UmengEvents
