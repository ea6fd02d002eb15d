/*
 * Clips the image to the view's current size with 4dp corners on each draw.
 */
package com.cymezo.idpicture.view.colorlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (4dp).
 */
class RoundRectImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val clip = Path()
    private val rect = RectF()
    /**
     * The corner radius in pixels, for example 12 at a density of 3.
     */
    private val radius = 4 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        // The rectangle is rebuilt on every draw, so the clip follows any change in size.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Restoring the saved count removes the clip, so later drawing on the same canvas is not
        // cut.
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
