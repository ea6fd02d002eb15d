package com.cymezo.idpicture.view.listener

/**
 * Told where the finger is while the mask is edited, so a magnifier can show that spot.
 */
interface MagnifierListener {
    fun onMagnifierMove(x: Float, y: Float, scale: Float)

    fun hideMagnifier()
}
