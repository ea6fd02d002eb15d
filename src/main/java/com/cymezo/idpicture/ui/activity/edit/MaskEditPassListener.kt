/*
 * A MaskEditListener whose three callbacks all return Unit, so any image result passed in is
 * dropped.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class MaskEditPassListener : MaskEditListener {
    override fun onFailure() = Unit
    override fun onSuccess(imageResult: ImageResult) = Unit
    override fun onError() = Unit
}
