package com.cymezo.idpicture.util

import android.graphics.Bitmap

/**
 * The cut-out photo of the edit screens, as the printing page orders it: the photo's key on the
 * server (ImageProcess), the cut-out and its mask (PhotoRenderer).
 */
object CutPhotoStore {
    fun getKey(): String? = ImageProcess.imageKey

    fun getCutKey(): String? = ImageProcess.imageKey

    fun getCutBitmap(): Bitmap? = PhotoRenderer.cutout

    fun getMaskBitmap(): Bitmap? = PhotoRenderer.getMask()

    /** The mask as it is uploaded: a full-colour (ARGB) copy when argb is set, else as it is. */
    fun process(mask: Bitmap, argb: Boolean): Bitmap? =
        if (argb) mask.copy(Bitmap.Config.ARGB_8888, false) else mask
}
