/*
 * Animates views into sight: fadeIn and popIn make the view visible, reset its alpha or scale, and
 * animate back to the full value, and show is an alias for popIn. animateNumber counts a displayed
 * price between two amounts.
 */
package com.cymezo.idpicture.util

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat

/**
 * Animations that show a view.
 */
object ViewAnimator {

    @JvmStatic
    fun fadeIn(view: View, duration: Int = 300) {
        view.visibility = View.VISIBLE
        // Alpha is set to 0 before animating, so a view that was already showing still fades in
        // from transparent.
        view.alpha = 0f
        ViewCompat.animate(view)
            .alpha(1f)
            .setStartDelay(0)
            .setDuration(duration.toLong())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    @JvmStatic
    fun show(view: View) = popIn(view)

    /**
     * Counts the price (in cents) shown in the text view from one amount to the other over 300 ms.
     */
    @JvmStatic
    fun animateNumber(textView: TextView, from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            duration = 300
            // Each frame formats the current integer through FormatHelper.formatPrice, so the text
            // ends exactly on the value of to.
            addUpdateListener { textView.text = FormatHelper.formatPrice((it.animatedValue as Int).toLong()) }
            start()
        }
    }

    @JvmStatic
    fun popIn(view: View) {
        view.visibility = View.VISIBLE
        // Starts at 30% size, and with the decelerating interpolator most of the growth happens
        // early in the 300 ms.
        view.scaleX = 0.3f
        view.scaleY = 0.3f
        ViewCompat.animate(view)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(0)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

}
