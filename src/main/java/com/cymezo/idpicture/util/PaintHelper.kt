/*
 * Turns on anti-aliasing, bitmap filtering and dithering for a Paint.
 */
package com.cymezo.idpicture.util

import android.graphics.Paint

object PaintHelper {

    @JvmStatic
    fun smooth(paint: Paint) {
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
    }
}
