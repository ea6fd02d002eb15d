/*
 * Logs the "no" answer of the discard-retouch dialog as an analytics click.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.trackClick as recordAnalyClick

private object DiscardRetouchNoAction {

    internal fun onDiscardCancelled() {
        recordAnalyClick("是否放弃精修美颜弹窗", "否")
    }
}
