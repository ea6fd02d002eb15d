package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.reportClick

/**
 * Sends click report 200 only, with no analyClick call unlike closeRedPacketAction.
 */
internal val reportClick200Action = {
    reportClick("200")
}
