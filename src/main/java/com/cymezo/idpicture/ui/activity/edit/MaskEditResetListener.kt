/*
 * Accepts mask-edit success, failure and error callbacks and does nothing with any of them.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class MaskEditResetListener : MaskEditListener {
    override fun onFailure() = Unit

    override fun onError() = Unit

    override fun onSuccess(imageResult: ImageResult) = Unit
}
