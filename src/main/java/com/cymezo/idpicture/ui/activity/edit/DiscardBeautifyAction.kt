/*
 * Holds no state and, when invoked, reports the same fixed click event as DeclineOriginalAction
 * and does nothing else.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.trackClick

object DiscardBeautifyAction : () -> Unit {

    fun logDiscard() {
        trackClick("是否放弃精修美颜弹窗", "否")
    }

    override fun invoke(): Unit {
        logDiscard()
    }
}
