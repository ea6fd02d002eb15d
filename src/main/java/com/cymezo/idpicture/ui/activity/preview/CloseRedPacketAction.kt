/*
 * Invoking the object records click 313 and a close event; closeRedPacketAction is a second
 * closure that sends click 313 through reportClick and analyClick with another label.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.recordClick
import com.cymezo.idpicture.util.reportClick
import com.cymezo.idpicture.util.trackEvent

internal object CloseRedPacketAction : () -> Unit {
    override fun invoke() {
        recordClick("313")
        trackEvent("修改KB保存电子照页天降红包", "关闭")
    }

    internal val closeRedPacketAction = {
        reportClick("313")
        analyClick("证件照保存电子照页天降红包", "关闭")
    }
}
