/*
 * Invokes onSuccess on the wrapped CutCallback; a null callback makes invoking a no-op.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.view.maskEdit.CutCallback

internal class NullableCallbackAction(private val callback: CutCallback?):()->Unit{
    override fun invoke() {
        callback?.onSuccess()
    }

}
