/*
 * Flips the activity's isOriginal flag, tracking two click events along the way, then refreshes
 * the beautify preview.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.trackClick

class ToggleOriginalAction(private val activity: TuringNewEditActivity) : () -> Unit {

    fun toggleOriginal() {
        trackClick("是否放弃精修美颜弹窗", "是")
        with(activity) {
            isOriginal = !isOriginal
            trackClick("精修证件照编辑页", "原图")
            // Only when the beautify adapter exists and is selected are its selection and
            // NewImages.turing cleared; otherwise both stay as they were.
            beautifyAdapter()?.apply {
                if (selected) {
                    beautifyAdapter()?.selected = false
                    NewImages.turing = false
                    beautifyAdapter()?.notifyDataSetChanged()
                }
            }
            refreshBeautify()
        }
    }

    override fun invoke(): Unit {
        toggleOriginal()
    }
}
