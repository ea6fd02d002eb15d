/*
 * Function object that, when invoked, logs a tracking click and a close event in that order.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.util.trackEvent

/**
 * Being a singleton function type, it can be passed anywhere a no-argument callback is expected.
 */
internal object RedPacketCloseHandler : () -> Unit {

    override operator fun invoke() {
        trackClick("313")
        trackEvent("证件照保存电子照页天降红包", "关闭")
    }

}
