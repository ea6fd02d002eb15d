package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

/**
 * No-op listener: every callback, including edits, is ignored.
 */
private class EmptyMaskEditListener : MaskEditListener {
    override fun onResult(imageResult: ImageResult) {}
    override fun onCleared() {}

    override fun onEdited() {
    }
}
