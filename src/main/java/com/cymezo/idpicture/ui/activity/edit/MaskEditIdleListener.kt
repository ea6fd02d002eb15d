/*
 * Implements MaskEditListener with every callback empty, so success, failure and error are all
 * ignored.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class MaskEditIdleListener : MaskEditListener {
    override fun onFailure() = Unit
    override fun onError() = Unit
    override fun onSuccess(imageResult: ImageResult) = Unit
}
