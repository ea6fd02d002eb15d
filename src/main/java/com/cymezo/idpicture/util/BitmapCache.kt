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

    /**
     * The backdrop the older background screen laid over the photo where the person is not (the
     * newer beauty screen shows it too), or null.
     */
    fun getMask(): Bitmap? = PhotoRater.getMask()

    /** Keeps the beautified person for the preview (PhotoPreviewLoader). */
    fun saveBitmap(bitmap: Bitmap?) {
        PhotoRater.beautifiedBitmap = bitmap
    }

    /** The person beautified with the levels, from the photo being made. */
    fun beautify(bitmap: Bitmap?, params: BeautyParams): Bitmap = PhotoRater.beautify(bitmap, params)
}
