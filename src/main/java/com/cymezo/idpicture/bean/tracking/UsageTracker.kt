package com.cymezo.idpicture.bean.tracking

import com.cymezo.idpicture.App
import com.cymezo.idpicture.util.Analytics

/**
 * Counts a use of the app: a photo made through to the preview (an Umeng event).
 */
object UsageTracker {

    fun record() = Analytics.logEvent(App.instance, "MakePhoto")
}
