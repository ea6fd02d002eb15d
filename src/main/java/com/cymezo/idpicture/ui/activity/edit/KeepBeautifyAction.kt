/*
 * Turns beautify off and opens the controls for one seek item. It tracks the choice, deselects the
 * beautify adapter, clears NewImages.turing, shows the beautify image, recomputes beautifyRegion
 * from the detail region view, and then binds one or two SeekLayouts.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.view.SeekLayout

class KeepBeautifyAction(private val activity: TuringNewEditActivity, private val item: SeekItem) : () -> Unit {

    fun keepBeautify() {
        trackClick("是否放弃精修美颜弹窗", "是")
        with(activity) {
            beautifyAdapter()?.selected = false
            beautifyAdapter()?.notifyDataSetChanged()
            NewImages.turing = false
            showBeautifyImage(beautifyImage())
            beautifyRegion = showView().computeRegion(findViewById<ConstraintLayout>(R.id.beautifyDetailRegion))
            trackClick("精修证件照编辑页", item.label)
            // With no sub-items, only the first slider is bound and the second is hidden. With
            // sub-items, entries 0 and 1 fill the two sliders, so items must hold at least two
            // elements or the index access throws.
            if (item.items == null) {
                findViewById<SeekLayout>(R.id.secondSeekLayout).visibility = View.GONE
                findViewById<SeekLayout>(R.id.firstSeekLayout).bindSeekItem(item)
            } else {
                findViewById<SeekLayout>(R.id.secondSeekLayout).visibility = View.VISIBLE
                findViewById<SeekLayout>(R.id.firstSeekLayout).bindSeekItem(item.items!![0])
                findViewById<SeekLayout>(R.id.secondSeekLayout).bindSeekItem(item.items!![1])
            }
        }
    }

    override fun invoke(): Unit {
        keepBeautify()
    }
}
