package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.ImageProcess

/**
 * Both outcomes of the image action are ignored.
 * Both callbacks have empty bodies, so either outcome of the image action passes without effect.
 */
class ImageActionCallback : ImageProcess.actionBack {
    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    override fun onActionBackFirst() {
    }

    override fun onActionBackSecond() {
    }
}
