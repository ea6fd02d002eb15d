package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.ImageProcess

/**
 * Both outcomes of the image action are ignored.
 */
class ImageActionCallback : ImageProcess.actionBack {
    override fun onSuccess() {
    }

    override fun onFailure() {
    }
}
