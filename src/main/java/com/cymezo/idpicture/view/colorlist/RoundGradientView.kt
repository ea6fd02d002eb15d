/*
 * Draws a rounded-corner swatch filled with a diagonal two-color gradient over an optional rounded
 * backing in a checked or unchecked border color. The image drawable is shown only while checked.
 * Styled attributes supply the initial colors, border width and corner radius. onSizeChanged lays
 * out colorRect and builds the shader from it, setColors swaps the gradient and derives the border
 * colors, and check and uncheck toggle the selected state and scale, each ending with a redraw.
 */
package com.cymezo.idpicture.view.colorlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.smoother

class RoundGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var checked: Boolean = false
    private var alpha: Int = 255
    private val paint: Paint = Paint()
    private val colorRect: RectF = RectF()
    private val boundsPaint: Paint = Paint()
    private var begin: Int = Color.WHITE
    private var end: Int = Color.WHITE
    private var boundsColor: Int = Color.BLACK
    /**
     * Black is the default, so a border color counts as set only when the attribute resolves to
     * something other than black; an explicit black is treated the same as an unset one.
     */
    private var boundsColorSet = false
    private var uncheckBoundsColor: Int = Color.BLACK
    private var uncheckBoundsColorSet: Boolean = false
    private var boundsWidth = 0f
    private var boundsSize = 0f
    private var hasRoundBounds = false


    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Attributes are read by index into the styleable array; the corner radius defaults to 2
        // px and the border width to 0.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoundGradientView)
        begin = styledAttributes.getColor(5, Color.WHITE)
        end = styledAttributes.getColor(4, Color.WHITE)
        boundsColor = styledAttributes.getColor(1, Color.BLACK)
        boundsColorSet = boundsColor != Color.BLACK
        uncheckBoundsColor = styledAttributes.getColor(
            0,
            Color.BLACK
        )
        uncheckBoundsColorSet = uncheckBoundsColor != Color.BLACK
        boundsWidth =
            styledAttributes.getDimensionPixelSize(3, 0)
                .toFloat()
        boundsSize =  styledAttributes.getDimensionPixelSize(2, 2)
            .toFloat()
        styledAttributes.recycle()

        // A zero radius turns off the backing shape in onDraw, and the gradient is then drawn with
        // square corners.
        hasRoundBounds = boundsSize > 0

        paint.smoother()
        boundsPaint.smoother()
    }

    private fun createShader() {
        // The gradient runs from begin at the top-right corner to end at the bottom-left and is
        // clamped beyond those points. It depends on colorRect, so it is rebuilt on every size
        // change.
        val shader = LinearGradient(
            colorRect.right, colorRect.top, colorRect.left, colorRect.bottom,
            begin, end, Shader.TileMode.CLAMP
        )
        paint.shader = shader
        invalidate()
    }

    /**
     * Each channel of begin is averaged with alpha, which lightens it toward white. Begin
     * (200,100,50) with alpha 255 gives argb(255,227,177,152). Begin (200,200,200) gives 227 for
     * every channel, which is above 223, so light gray is returned instead.
     */
    private fun calculateDefaultBoundsColor(): Int {
        val r: Int = (Color.red(begin) + alpha) / 2
        val g: Int = (Color.green(begin) + alpha) / 2
        val b: Int = (Color.blue(begin) + alpha) / 2
        return if (r > 223 && g > 223 && b > 223) {
            Color.LTGRAY
        } else {
            Color.argb(alpha, r, g, b)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (hasRoundBounds) {
            boundsPaint.color = if (checked) boundsColor else uncheckBoundsColor
            boundsPaint.strokeWidth = boundsWidth
            boundsPaint.color = if (checked) boundsColor else uncheckBoundsColor
            // The stroke of width boundsWidth straddles colorRect's edge and reaches boundsWidth/2
            // beyond it. The gradient drawn next covers the inside, so only that outer band shows
            // as the border.
            boundsPaint.style = Paint.Style.FILL_AND_STROKE
            canvas.drawRoundRect(colorRect, boundsSize, boundsSize, boundsPaint)
        }
        canvas.drawRoundRect(colorRect, boundsSize, boundsSize, paint)
        if (checked) {
            // The image drawable appears only in the checked state.
            super.onDraw(canvas)
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        val boundWidth = boundsWidth
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (viewWidth - paddingRight).toFloat()
        val bottom = (viewHeight - paddingBottom).toFloat()
        colorRect.set(left, top, right, bottom)
        // Insetting by boundsWidth leaves room inside the padding for the border stroke that
        // extends outward from colorRect.
        colorRect.inset(boundWidth, boundWidth)
        createShader()
    }


    internal fun uncheck() {
        checked = false
        scaleX = 1f
        scaleY = 1f
        invalidate()
    }

    internal fun setColors(begin: Int = this.begin, end: Int = this.end) {
        this.begin = begin
        this.end = end
        // The drawable is tinted for contrast: black over a white start color, white otherwise.
        drawable?.setTint(if (begin==Color.WHITE)Color.BLACK else Color.WHITE)
        createShader()
        // A white start color forces light gray borders even when attributes set them; otherwise
        // only colors not supplied by attributes are derived from begin.
        if (begin==Color.WHITE){
            boundsColor=Color.LTGRAY
            uncheckBoundsColor=Color.LTGRAY
        }else {
            if (!uncheckBoundsColorSet) {
                uncheckBoundsColor = calculateDefaultBoundsColor()
            }
            if (!boundsColorSet) {
                boundsColor = calculateDefaultBoundsColor()
            }
        }
    }
    internal fun check(shouldScale: Boolean = false) {
        checked = true
        if(shouldScale){
            // Scaling is around the view's pivot, which is its center by default; uncheck resets
            // it to 1.
            scaleX = 1.25f
            scaleY = 1.25f
        }
        invalidate()
    }
}
