/*
 * Sets the shared NewImages.turing flag from the value given at construction, then has the edit
 * activity refresh its beautify preview.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.NewImages

class ApplyNewImagesAction(private val suited: Boolean, private val activity: TuringNewEditActivity) : () -> Unit {

    fun applyAndRefresh() {
        NewImages.turing = suited
        with(activity) { refreshBeautify() }
    }

    override fun invoke(): Unit {
        applyAndRefresh()
    }
}
