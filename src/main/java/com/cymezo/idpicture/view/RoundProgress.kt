/*
 * Draws a circular countdown: a glowing grey ring, an accent arc sweeping clockwise from the top,
 * a filled center disc and a number that swells and fades. onSizeChanged sizes the ring and disc,
 * which onDraw reads. startAnimation runs two animators, one for the arc's sweep and one for the
 * number's size and alpha, and each update calls invalidate so onDraw repaints.
 */
package com.cymezo.idpicture.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.smoother
import com.cymezo.idpicture.util.getColor
import kotlin.math.min

class RoundProgress @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val rect = RectF()
    private val defaultStrokeWidth = AppUtils.instance.dpToPx(5f).toFloat()
    private val pathPaint = Paint()
    private val centerPaint = Paint()
    private var radius: Float = 0f
    private var text: String? = null
    /**
     * Sweep of the accent arc in degrees; it starts as a full circle and startAnimation sets it to
     * progress times 360.
     */
    private var degree = 360f
    private var filterOuter = BlurMaskFilter(AppUtils.instance.dpToPx(8f).toFloat(), BlurMaskFilter.Blur.OUTER)
    private var textAlpha = 255
    private var animator: Animator? = null
    private var textAnimator: Animator? = null

    init {
        pathPaint.smoother()
        pathPaint.color = getColor(context, R.color.Accent)
        pathPaint.style = Paint.Style.STROKE
        centerPaint.smoother()
        centerPaint.color = getColor(context, R.color.black_4)
        centerPaint.style = Paint.Style.FILL
        centerPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        pathPaint.strokeWidth = defaultStrokeWidth
        pathPaint.color = getColor(context, R.color.Accent)
        // The first pass uses an outer blur so only a glow outside the stroke shows, then the grey
        // repaint without the filter leaves the track itself sharp.
        pathPaint.maskFilter = filterOuter
        canvas.drawArc(rect, 0f, 360f, false, pathPaint)
        pathPaint.maskFilter = null
        pathPaint.color = 0xFFcccccc.toInt()
        canvas.drawArc(rect, 0f, 360f, false, pathPaint)
        pathPaint.color = getColor(context, R.color.Accent)
        canvas.drawArc(rect, -90f, degree, false, pathPaint)
        val x = width / 2f
        val y = height / 2f
        centerPaint.color = getColor(context, R.color.black_4)
        canvas.drawCircle(x, y, radius, centerPaint)
        text?.apply {
            centerPaint.color = getColor(context, R.color.Accent)
            centerPaint.alpha = textAlpha
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the glyphs sit vertically centered on y.
            canvas.drawText(this, x, y - (centerPaint.descent() + centerPaint.ascent()) / 2, centerPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        val padding = AppUtils.instance.dpToPx(16f).toFloat()
        rect.inset(padding, padding)
        // The stroke is centered on rect's edge, so subtracting its width makes the disc's edge
        // meet the ring's inner edge.
        radius = (Math.min(rect.width(), rect.height()) - defaultStrokeWidth) / 2
    }

    fun reset() {
        degree = 360f
        text = null
    }

    fun startAnimation(current: Int, total: Int) {
        animator?.cancel()
        // The arc fills from the remaining count: with total 4, current 4 gives step 0 and
        // animates 0 to 0.25 (0° to 90°), while current 1 animates 0.75 to 1 (270° to 360°).
        val dst = 1f / total
        val step = total - current
        val start = step * dst
        val end = (step + 1) * dst
        animator = ValueAnimator.ofFloat(start, end).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val progress = it.animatedValue as Float
                degree = progress * 360
                invalidate()
            }
        }.also { it.start() }
        text = current.toString()
        textAnimator?.cancel()
        // Text grows to 1.1 times 28dp, then shrinks to nothing; alpha is capped at 255, so the
        // number stays opaque above 1 and fades only on the way down.
        textAnimator = ValueAnimator.ofFloat(1f, 1.1f, 0f).apply {
            duration = 1000
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val progress = it.animatedValue as Float
                centerPaint.textSize = AppUtils.instance.dpToPx(28f * progress).toFloat()
                textAlpha = min((progress * 255).toInt(), 255)
                invalidate()
            }
        }.also { it.start() }
    }

}
