package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

/**
 * Placeholder listener: success, failure and error are all ignored.
 */
class MaskEditStubListener : MaskEditListener {
    override fun onFailure() = Unit
    override fun onError() = Unit
    override fun onSuccess(imageResult: ImageResult) = Unit
}
