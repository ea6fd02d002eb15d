/*
 * A mask edit listener that ignores success, failure and error, for callers that need a listener
 * but no reaction.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

private class EmptyMaskEditListener : MaskEditListener {
    override fun onSuccess(imageResult: ImageResult) {}
    override fun onFailure() {}

    override fun onError() {
    }
}
