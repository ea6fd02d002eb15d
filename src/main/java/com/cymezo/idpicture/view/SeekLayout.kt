/*
 * Pairs a title, a 0–100 SeekBar and a signed value label, and maps the bar's position onto the
 * integer range begin..end that initStatus sets. The mapped value goes to onProgress and into the
 * label only when the user releases the bar, never while dragging.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import kotlinx.android.synthetic.main.seek_layout.view.*

class SeekLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var begin = 0
    private var end = 100

    init {
        View.inflate(context, R.layout.seek_layout, this)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var realProgress = 0
            override fun onProgressChanged(seekBar: SeekBar?, p: Int, fromUser: Boolean) {
                realProgress = toRealProgress(p, begin, end)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // This is recomputed from the bar's current position, so the reported value uses
                // the begin and end in effect when the bar is released.
                realProgress = toRealProgress(seekbar.progress, begin, end)
                onProgress?.invoke(realProgress)
                progress.text = toSignedString(realProgress)
            }
        })
    }

    private fun toSignedString(v: Int) = StringBuilder().run {
        // negative values already carry their own minus sign
        if (v >= 0) {
            append("+")
        }
        append(v)
        return@run toString()
    }

    private fun toSeekProgress(currentReal: Int, begin: Int, end: Int) = (currentReal - begin) * 100 / (end - begin)
    // Integer math truncates: with begin -50 and end 50, a seek position of 30 gives 30*100/100-50
    // = -20, and toSeekProgress maps -20 back to 30.
    private fun toRealProgress(currentSeek: Int, begin: Int, end: Int) = currentSeek * (end - begin) / 100 + begin

    var onProgress: ((i: Int) -> Unit)? = null

    // Until this runs, begin and end stay at 0 and 100 and onProgress is null, so releasing the
    // bar updates the label but reports nothing.
    fun initStatus(titleString: String, startAt: Int, begin: Int, end: Int, action: (i: Int) -> Unit) {
        this@SeekLayout.begin = begin
        this@SeekLayout.end = end
        title.text = titleString
        this.progress.text = toSignedString(startAt)
        // Setting the position fires onProgressChanged only if it changes and never calls
        // onProgress; onStopTrackingTouch re-reads the position, so a tap alone reports startAt.
        seekbar.progress = toSeekProgress(startAt, begin, end)
        onProgress = action
    }
}
