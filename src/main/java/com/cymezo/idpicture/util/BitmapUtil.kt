package com.cymezo.idpicture.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object BitmapUtil {

    /**
     * A blurred copy of the bitmap, to cover a photo that is not to be seen yet: shrunk to a
     * sixteenth and drawn back at full size with filtering.
     */
    fun blurBitmap(bitmap: Bitmap, context: Context): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, w / 16), maxOf(1, h / 16), true)
        return Bitmap.createScaledBitmap(small, w, h, true)
    }

    /** Writes the bitmap to the file in the format given, at full quality. */
    fun saveToFile(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat) {
        file.outputStream().use { bitmap.compress(format, 100, it) }
    }
}
