package com.cymezo.idpicture.view.maskEdit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cymezo.idpicture.view.listener.MagnifierListener
import java.util.LinkedList

/**
 * Shows the cut-out person over a backdrop and lets the user paint the cut-out's mask: a pen
 * alpha of 255 brings the person back, 0 takes it away (the backdrop shows there). Each stroke can
 * be undone. Touches paint only while moving (editing) is enabled. The activity hosting the view,
 * when it is a MagnifierListener, is told where the pen is (in image pixels) and when the stroke
 * ends.
 */
class MaskEditView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var cutout: Bitmap? = null
    private var mask: Bitmap? = null
    private var result: Bitmap? = null
    private var backColor = 0
    private var backGradient = 0
    private var enableMoving = false
    private val undoStack = LinkedList<Bitmap>()
    private val toView = Matrix()
    private val toImage = Matrix()
    private val point = FloatArray(2)
    private var lastX = 0f
    private var lastY = 0f
    private val penPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 20f
        alpha = 255
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var callback: MaskChangeListener? = null

    /**
     * Told of the edits by the older background screen, which shows the photo and the backdrop
     * itself under this view and gives it only the mask (setOriginMask).
     */
    interface MaskChangeListener {
        fun onMaskChanged(maskBitmap: Bitmap)
        fun onMagnifierMove(x: Float, y: Float, scale: Float)
        /** canExit: no stroke is left that undo can take back. */
        fun onMaskHistoryChanged(canExit: Boolean)
        fun onMaskCleared()
    }

    fun setCallback(callback: MaskChangeListener?) {
        this.callback = callback
    }

    /** A mask to edit with no photo under it: the view then paints nothing itself. */
    fun setOriginMask(bitmap: Bitmap) {
        mask = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        undoStack.clear()
        callback?.onMaskCleared()
        callback?.onMaskHistoryChanged(true)
    }

    /**
     * The cut-out photo; its alpha becomes the starting mask. The mask is kept as ARGB_8888 (only
     * its alpha counts): drawn with DST_IN, an ALPHA_8 mask leaves the photo whole under
     * Robolectric's graphics.
     */
    fun setBackShader(bitmap: Bitmap?) {
        cutout = bitmap ?: return
        mask = bitmap.extractAlpha().copy(Bitmap.Config.ARGB_8888, true)
        undoStack.clear()
        compose()
    }

    fun setBackdrop(color: Int, gradient: Int) {
        backColor = color
        backGradient = gradient
        compose()
    }

    /** The pen's width in image pixels. */
    fun setPenSize(size: Int) {
        penPaint.strokeWidth = size.toFloat()
    }

    fun setPenAlpha(alpha: Int) {
        penPaint.alpha = alpha
    }

    fun setEnableMoving(enable: Boolean) {
        enableMoving = enable
    }

    /** Ends a stroke in progress and hides the magnifier. */
    fun finishEditing() {
        (context as? MagnifierListener)?.hideMagnifier()
    }

    /** Drops the undo history: the painted mask is final. */
    fun commitMask() {
        finishEditing()
        undoStack.clear()
    }

    fun getMask(): Bitmap? = mask

    fun getResult(): Bitmap? = result

    fun undo() {
        if (undoStack.isEmpty()) return
        mask = undoStack.removeLast()
        compose()
        callback?.onMaskChanged(mask!!)
        callback?.onMaskHistoryChanged(undoStack.isEmpty())
    }

    private fun compose() {
        val source = cutout ?: return
        val out = result?.takeIf { it.width == source.width && it.height == source.height }
                ?: Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888).also { result = it }
        val canvas = Canvas(out)
        val back = Paint()
        if (backColor != backGradient) {
            back.shader = LinearGradient(0f, 0f, 0f, out.height.toFloat(), backColor, backGradient, Shader.TileMode.CLAMP)
        } else {
            back.color = backColor
        }
        canvas.drawPaint(back)
        val layer = canvas.saveLayer(null, null)
        canvas.drawBitmap(source, 0f, 0f, bitmapPaint)
        mask?.let { canvas.drawBitmap(it, 0f, 0f, maskPaint) }
        canvas.restoreToCount(layer)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With a mask alone, touches still map onto its pixels.
        val image = result ?: mask ?: return
        toView.setRectToRect(RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        toView.invert(toImage)
        result?.let { canvas.drawBitmap(it, toView, bitmapPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val currentMask = mask
        if (!enableMoving || currentMask == null) return super.onTouchEvent(event)
        point[0] = event.x
        point[1] = event.y
        toImage.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                undoStack.add(currentMask.copy(Bitmap.Config.ARGB_8888, true))
                mask = currentMask.copy(Bitmap.Config.ARGB_8888, true)
                lastX = point[0]
                lastY = point[1]
            }
            MotionEvent.ACTION_MOVE -> {
                Canvas(currentMask).drawLine(lastX, lastY, point[0], point[1], penPaint)
                lastX = point[0]
                lastY = point[1]
                compose()
                val values = FloatArray(9)
                toView.getValues(values)
                (context as? MagnifierListener)?.onMagnifierMove(point[0], point[1], values[Matrix.MSCALE_X])
                callback?.onMagnifierMove(point[0], point[1], values[Matrix.MSCALE_X])
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                finishEditing()
                callback?.onMaskChanged(currentMask)
                callback?.onMaskHistoryChanged(false)
            }
        }
        return true
    }
}
