package com.cymezo.idpicture.util

import android.graphics.Bitmap

/**
 * The previews PhotoRenderer rendered last: the single photo on its backdrop and the print sheet.
 */
object BitmapCache {

    @JvmField
    val instance: BitmapCache = this

    /**
     * The print sheet of the last renderPaper.
     */
    fun getCachedBitmap(): Bitmap? = PhotoRenderer.backdropCopy

    /**
     * The single photo of the last renderWithBackdrop.
     */
    fun getBitmap(): Bitmap? = PhotoRenderer.paperResult

    /**
     * Forgets the photo being made and everything rendered from it.
     */
    fun clear() = PhotoRenderer.clearAll()

    /**
     * Forgets the rendered previews (whose watermark depends on whether the order is paid) so they
     * are rendered again; key names one preview, null all of them.
     */
    fun evict(key: String?) = PhotoRenderer.clearRendered()
}
