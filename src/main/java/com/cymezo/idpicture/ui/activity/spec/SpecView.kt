package com.cymezo.idpicture.ui.activity.spec

import android.graphics.Bitmap
import com.cymezo.idpicture.base.BaseView

/**
 * The screen SpecPresenter loads a photo for: onLoadPictureFailed when the photo can't be read,
 * onCropRequested when it must be framed to the spec first (CropImage holds it), onBitmapLoaded
 * with the cut-out photo, showLoadError when the cut fails.
 */
interface SpecView : BaseView {
    fun showLoadError(e: Throwable)

    fun onLoadPictureFailed(e: Throwable)

    fun onBitmapLoaded(bitmap: Bitmap)

    fun onCropRequested()

    fun saveOriginalImage()
}
