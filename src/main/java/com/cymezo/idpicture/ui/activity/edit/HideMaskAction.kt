/*
 * Invoking forwards to the listener's onRefresh, and a null listener makes the call do nothing.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class HideMaskAction(private val listener: MaskEditListener?) : () -> Unit {

    fun hideMask() {
        listener?.onRefresh()
    }

    override fun invoke(): Unit {
        hideMask()
    }
}
