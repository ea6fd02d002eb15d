/*
 * Sends one fixed click-tracking event when invoked; it holds no state, so one shared object
 * serves every caller.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.trackClick

object ContinueOperationAction : () -> Unit {

    fun logContinue() {
        trackClick("精修证件照放弃制作弹窗", "继续操作")
    }

    override fun invoke(): Unit {
        logContinue()
    }
}
