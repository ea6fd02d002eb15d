/*
 * A MaskEditListener that ignores failure, success and error, for callers that need a listener but
 * no reaction.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class EmptyEditListener: MaskEditListener {
    override fun onFailure() {

    }

    override fun onSuccess(result: ImageResult) {
    }

    override fun onError() {

    }

}
