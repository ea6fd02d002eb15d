/*
 * Sends two click-tracking events when the red packet is closed; both calls resolve to overloads
 * of the util trackClick, one imported under an alias.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick as trackAnalyClick
import com.cymezo.idpicture.util.trackClick

/**
 * 点击关闭红包的埋点跟踪
 */
object CloseRedPacketTrackAction : () -> Unit {
    override fun invoke() {
        trackClick("313")
        trackAnalyClick("漫画头像保存电子照页天降红包", "关闭")
    }
}
