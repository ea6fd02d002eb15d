/*
 * Records a tap on the red packet's close button twice: once by the numeric code 313, and once by
 * page and action labels through the two-argument trackClick.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick as trackAnalyClick
import com.cymezo.idpicture.util.trackClick

object CloseRedPacketTracker : () -> Unit {
    fun trackClose() {
        trackClick("313")
        trackAnalyClick("证件照保存电子照页天降红包", "关闭")
    }

    override fun invoke() = trackClose()
}
