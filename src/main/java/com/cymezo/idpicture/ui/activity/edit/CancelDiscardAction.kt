package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.logAnalyClick

/**
 * Declining to discard only logs the choice; edit state stays unchanged.
 */
object CancelDiscardAction : () -> Unit {
    override fun invoke() {
        logCancel()
    }

    private fun logCancel() {
        logAnalyClick("是否放弃精修美颜弹窗", "否")
    }
}
