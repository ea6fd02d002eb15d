package com.cymezo.idpicture.util

import android.graphics.Bitmap
import com.cymezo.idpicture.bean.photo.PhotoSpec

/**
 * The photo the background screens leave for the save page (ChangeSavePhotoActivity,
 * "changetype" 0): the photo (base) and its cut-out mask (high), where the last render was written
 * (imagePath) and the photo's key on the server (imageKey).
 */
object BitmapHolder {
    private var base: Bitmap? = null
    private var high: Bitmap? = null
    private var path: String? = null
    private var key: String? = null

    fun set(base: Bitmap?, high: Bitmap?, imagePath: String?, imageKey: String?) {
        this.base = base
        this.high = high
        this.path = imagePath
        this.key = imageKey
    }

    fun baseBitmap(): Bitmap? = base

    fun highBitmap(): Bitmap? = high

    fun imagePath(): String? = path

    fun imageKey(): String? = key

    /** The photo laid out on the spec's print sheet. */
    fun makePaper(spec: PhotoSpec, bitmap: Bitmap): Bitmap =
        PhotoComposer.compose(null, com.cymezo.idpicture.App.instance, spec, bitmap, null)

    fun hasCache(): Boolean = base != null && high != null
}
