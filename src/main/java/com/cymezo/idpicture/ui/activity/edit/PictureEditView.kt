/*
 * Callbacks the picture edit presenter uses to deliver clothes, a dialog image or a failure.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.graphics.Bitmap
import com.cymezo.idpicture.base.BaseView
import com.cymezo.idpicture.bean.Clothes

interface PictureEditView : BaseView {

    fun showClothes(clothes: Clothes)

    fun showDialogImage(bitmap: Bitmap)

    fun showError(throwable: Throwable)
}
