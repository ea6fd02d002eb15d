/*
 * Forwards an edit notification to an optional listener, and a null listener makes it a no-op.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.view.maskEdit.MaskEditListener

private class ListenerInvokeAction(private val listener: MaskEditListener?) {

    fun invokeListener() {
        listener?.onEdited()
    }
}
