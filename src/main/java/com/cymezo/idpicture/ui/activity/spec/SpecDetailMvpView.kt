/*
 * Callbacks through which the spec presenter reports a loaded image, a processed bitmap, and
 * loading or processing errors.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.graphics.Bitmap
import com.cymezo.idpicture.base.BaseView

interface SpecDetailMvpView : BaseView {
    fun showImage(bitmap: Bitmap)

    fun showSuccess()

    fun showLoadError(throwable: Throwable)

    fun hideImageLoading()

    fun showError(throwable: Throwable)
}
