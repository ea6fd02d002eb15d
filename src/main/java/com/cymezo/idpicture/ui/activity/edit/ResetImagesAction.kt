/*
 * Turns beautify off by clearing the adapter's selection and NewImages.turing, then has the
 * activity refresh its beautify preview.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.NewImages

class ResetImagesAction(private val activity: TuringNewEditActivity) : () -> Unit {

    fun resetAndRefresh() {
        with(activity) {
            beautifyAdapter()?.selected = false
            beautifyAdapter()?.notifyDataSetChanged()
            NewImages.turing = false
            refreshBeautify()
        }
    }

    override fun invoke(): Unit {
        resetAndRefresh()
    }
}
