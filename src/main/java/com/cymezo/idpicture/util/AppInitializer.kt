package com.cymezo.idpicture.util

import android.content.Context

/**
 * Start-up work run off the main thread once the main screen opens.
 */
object AppInitializer {
    @JvmStatic
    fun init(context: Context) {
        // Records which network the app runs on and its addresses in the log.
        AppUtil.logNetworkIp(context)
    }
}
