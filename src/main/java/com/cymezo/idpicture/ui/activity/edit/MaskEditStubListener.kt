package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

/**
 * Placeholder listener: start, end and image result are all ignored.
 */
class MaskEditStubListener : MaskEditListener {
    override fun onEditEnd() = Unit
    override fun onEditStart() = Unit
    override fun onImageResult(imageResult: ImageResult) = Unit
}
