/*
 * Callable that returns an immutable RGB_565 copy of the held bitmap, or null when none is held.
 */
package com.cymezo.idpicture.util

import android.graphics.Bitmap
import java.util.concurrent.Callable

internal class BitmapCopyCallable(private val bitmap: Bitmap?) : Callable<Bitmap?> {

    override fun call(): Bitmap? {
        return bitmap?.copy(Bitmap.Config.RGB_565, false)
    }
}
