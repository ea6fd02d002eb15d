package com.cymezo.idpicture.util

import android.graphics.Bitmap

/**
 * The photo made from a template, kept for the save page (ChangeSavePhotoActivity, "changetype" 2).
 */
object ImageCache {
    private var bitmap: Bitmap? = null

    fun put(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun cached(): Bitmap? = bitmap
}
