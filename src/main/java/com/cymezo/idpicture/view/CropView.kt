package com.cymezo.idpicture.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows image fitted into the view with a crop frame over it; dragging moves the frame over the
 * image. The frame is kept in image pixels: either a given rect (setCropRect) or the largest
 * centred rect of a given size's proportions (setCropSize), whose crop is then scaled to that size.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var image: Bitmap? = null
        set(value) {
            field = value
            fitFrame()
            invalidate()
        }

    /** The frame, in image pixels. */
    val cropRect = Rect()

    private var outWidth = 0
    private var outHeight = 0
    private var lastX = 0f
    private var lastY = 0f

    private val shade = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val frame = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    fun setCropRect(width: Int, height: Int, left: Int, top: Int) {
        outWidth = 0
        outHeight = 0
        cropRect.set(left, top, left + width, top + height)
        fitFrame()
        invalidate()
    }

    fun setCropSize(width: Int, height: Int) {
        outWidth = width
        outHeight = height
        fitFrame()
        invalidate()
    }

    /** The part of bitmap under the frame (scaled to the crop size when one is set). */
    fun cropBitmap(bitmap: Bitmap): Bitmap {
        val r = Rect(cropRect)
        if (!r.intersect(0, 0, bitmap.width, bitmap.height)) r.set(0, 0, bitmap.width, bitmap.height)
        val cut = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height())
        return if (outWidth > 0 && outHeight > 0) Bitmap.createScaledBitmap(cut, outWidth, outHeight, true) else cut
    }

    private fun fitFrame() {
        val img = image ?: return
        if (outWidth > 0 && outHeight > 0) {
            val scale = minOf(img.width.toFloat() / outWidth, img.height.toFloat() / outHeight)
            val w = (outWidth * scale).toInt()
            val h = (outHeight * scale).toInt()
            cropRect.set((img.width - w) / 2, (img.height - h) / 2, (img.width - w) / 2 + w, (img.height - h) / 2 + h)
        }
        moveInside()
    }

    private fun moveInside() {
        val img = image ?: return
        cropRect.offset(maxOf(0, -cropRect.left), maxOf(0, -cropRect.top))
        cropRect.offset(minOf(0, img.width - cropRect.right), minOf(0, img.height - cropRect.bottom))
    }

    private fun scale(img: Bitmap): Float =
        if (width == 0 || height == 0) 1f else minOf(width.toFloat() / img.width, height.toFloat() / img.height)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val img = image ?: return
        val s = scale(img)
        val dx = (width - img.width * s) / 2
        val dy = (height - img.height * s) / 2
        val dst = RectF(dx, dy, dx + img.width * s, dy + img.height * s)
        canvas.drawBitmap(img, null, dst, null)
        val f = RectF(dx + cropRect.left * s, dy + cropRect.top * s, dx + cropRect.right * s, dy + cropRect.bottom * s)
        canvas.drawRect(dst.left, dst.top, dst.right, f.top, shade)
        canvas.drawRect(dst.left, f.bottom, dst.right, dst.bottom, shade)
        canvas.drawRect(dst.left, f.top, f.left, f.bottom, shade)
        canvas.drawRect(f.right, f.top, dst.right, f.bottom, shade)
        canvas.drawRect(f, frame)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val img = image ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val s = scale(img)
                cropRect.offset(((event.x - lastX) / s).toInt(), ((event.y - lastY) / s).toInt())
                moveInside()
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        return true
    }
}
