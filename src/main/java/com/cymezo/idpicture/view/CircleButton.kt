package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A round colour button: an outer ring in one colour around an inner circle filled with one colour
 * or a top-to-bottom gradient of two, with an optional drawable drawn inside.
 */
class CircleButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var inColors = intArrayOf(0, 0)
    private var inSrc = 0

    init {
        isClickable = true
    }

    fun setOutCircleColor(color: Int) {
        ringPaint.color = color
        invalidate()
    }

    /** One colour, or the first two as a gradient. */
    fun setInCircleColor(colors: IntArray) {
        inColors = colors.copyOf()
        fillPaint.shader = null
        invalidate()
    }

    /** A drawable resource drawn inside the circle; 0 draws none. */
    fun setInSrc(resId: Int) {
        inSrc = resId
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val ringWidth = 2 * resources.displayMetrics.density
        val radius = minOf(cx, cy) - ringWidth
        ringPaint.strokeWidth = ringWidth
        canvas.drawCircle(cx, cy, radius, ringPaint)
        val inner = radius - 2 * ringWidth
        if (inColors.size > 1 && inColors[0] != inColors[1]) {
            fillPaint.shader = LinearGradient(cx, cy - inner, cx, cy + inner, inColors[0], inColors[1], Shader.TileMode.CLAMP)
        } else {
            fillPaint.shader = null
            fillPaint.color = if (inColors.isNotEmpty()) inColors[0] else 0
        }
        canvas.drawCircle(cx, cy, inner, fillPaint)
        if (inSrc != 0) {
            ContextCompat.getDrawable(context, inSrc)?.let {
                val half = (inner / 2).toInt()
                it.setBounds(cx.toInt() - half, cy.toInt() - half, cx.toInt() + half, cy.toInt() + half)
                it.draw(canvas)
            }
        }
    }
}
