package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.util.ImageProcess

/**
 * Both callbacks have empty bodies, so either outcome of the image action passes without effect.
 */
internal class ImageActionCallback : ImageProcess.actionBack {
    override fun onActionBackFirst() {

    }

    override fun onActionBackSecond() {

    }
}
