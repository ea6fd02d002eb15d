package com.cymezo.idpicture.util

import android.graphics.Bitmap

/**
 * The photo being made into an ID photo, as loaded for cropping (ImageCutDialog frames it).
 */
object CropImage {
    var bitmap: Bitmap? = null

    fun release() {
        bitmap = null
    }
}
