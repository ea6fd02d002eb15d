/*
 * Stateless no-argument callback that sends click event ID "200" each time it is invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick

/**
 * 埋点点击200动作处理
 * 处理埋点点击动作，触发ID=200的埋点事件
 */
object TrackClick200Action : () -> Unit {
    override fun invoke() {
        trackClick("200")
    }
}
