/*
 * Ignores success, failure and error alike; the confirm-discard path hands it to showPaperPreview.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class MaskEditDiscardListener : MaskEditListener {
    override fun onFailure() = Unit
    override fun onSuccess(imageResult: ImageResult) = Unit
    override fun onError() = Unit
}
