package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.reportClick

/**
 * Reports click 313 and an analytics event with the "关闭" label.
 */
internal val closeRedPacketAction = {
    reportClick("313")
    analyClick("证件照保存电子照页天降红包", "关闭")
}
