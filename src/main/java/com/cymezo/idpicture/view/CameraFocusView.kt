/*
 * Keeps a tap point and a showing flag that onDraw turns into a square outline. showFocus sets
 * both and starts the animation if one was given; hideFocus clears the flag.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation

/**
 * Draws the focus square over the camera preview where the user tapped, until focusing is done.
 */
class CameraFocusView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    /**
     * Half the square's side, 35dp: at density 2 it is 70px, so a tap at (100, 100) draws the
     * square from 30 to 170 on each axis.
     */
    private val half = 35 * resources.displayMetrics.density
    private var focusAnimation: Animation? = null
    private var focusX = 0f
    private var focusY = 0f
    private var showing = false

    fun setFocusAnimation(animation: Animation) {
        focusAnimation = animation
    }

    fun showFocus(x: Float, y: Float) {
        focusX = x
        focusY = y
        showing = true
        invalidate()
        focusAnimation?.let { startAnimation(it) }
    }

    fun hideFocus() {
        showing = false
        // Stops a focus animation that is still running when the square is hidden.
        clearAnimation()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showing) {
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint)
        }
    }
}
