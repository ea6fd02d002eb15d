package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.logAnalyClick
import com.cymezo.idpicture.util.trackEvent

/**
 * Declining to discard only logs the choice; edit state stays unchanged.
 *
 * Declining the discard only records the choice; edit state is untouched.
 */
object CancelDiscardAction : () -> Unit {
    override fun invoke() {
        logCancel()
    }

    private fun logCancel() {
        logAnalyClick("是否放弃精修美颜弹窗", "否")
    }

    /** The same record through trackEvent. */
    fun trackCancel() {
        trackEvent("是否放弃精修美颜弹窗","否")
    }
}
