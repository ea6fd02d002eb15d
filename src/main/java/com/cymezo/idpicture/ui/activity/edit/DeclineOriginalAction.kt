/*
 * Sends one fixed click-tracking event when invoked, with the same page and label as
 * DiscardBeautifyAction.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.trackClick

object DeclineOriginalAction : () -> Unit {

    fun logDecline() {
        trackClick("是否放弃精修美颜弹窗", "否")
    }

    override fun invoke(): Unit {
        logDecline()
    }
}
