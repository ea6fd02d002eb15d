package com.cymezo.idpicture.util

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.widget.TextView

/**
 * Counts a whole number shown in a text view from one value to another.
 */
object NumberAnimator {

    /** duration is in milliseconds; the view ends showing to. */
    @JvmStatic
    fun animate(textView: TextView, from: Int, to: Int, duration: Int) {
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { textView.text = (it.animatedValue as Int).toString() }
            start()
        }
    }
}
