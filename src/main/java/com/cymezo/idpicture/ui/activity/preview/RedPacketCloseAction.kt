/*
 * Invoking it records a click by its code, then sends a tracked close event.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.recordClick
import com.cymezo.idpicture.util.trackEvent

internal object RedPacketCloseAction : () -> Unit {
    override fun invoke() {
        recordClick("313")
        trackEvent("证件照保存电子照页天降红包", "关闭")
    }
}
