/*
 * Builds an ALPHA_8 mask by painting blurred, round-capped strokes over a scaled crop of an origin
 * alpha bitmap, keeping every stroke in a list so edits can be undone. backupBitmap holds the
 * origin crop plus committed strokes. resultBitmap, returned by alpha(), is rebuilt from backup
 * plus the newest stroke by drawNormally, or entirely from origin and all strokes by redraw.
 * redraw is the only step that copies origin into backup, so it must run before the other drawing
 * calls show the origin. Undo-related changes report whether any stroke remains through
 * canRevokeChangeListener.
 */
package com.cymezo.idpicture.view.maskEdit

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.util.LinkedList

/**
 * Both internal bitmaps are width by height, and drawRegion of origin is scaled to fill them.
 */
class AlphaMaker(private val origin: Bitmap, private val width: Int, private val height: Int, private val drawRegion: Rect) {

    private lateinit var canvas: Canvas
    private lateinit var paint: Paint
    lateinit var clearPaint: Paint
    lateinit var copyPaint: Paint
    private lateinit var resultBitmap: Bitmap
    private lateinit var lines: LinkedList<Line>
    private val showRegion: Rect
    private lateinit var backupBitmap: Bitmap
    private lateinit var backupCanvas: Canvas
    private var currentAlpha = 0
    private var currentSize = 0f
    private var currentFeather = 0f
    private lateinit var pathMeasure: PathMeasure
    internal var canRevokeChangeListener: ((canRevoke: Boolean) -> Unit)? = null

    private class Line(val path: Path, val feather: Float, val size: Float, val alpha: Int)


    init {
        if (origin.config != Bitmap.Config.ALPHA_8) {
            throw IllegalArgumentException("bitmap config ")
        }
        showRegion = Rect(0, 0, width, height)
        init()
    }

    private fun hasPath() = !lines.isEmpty()

    private fun init() {
        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        canvas = Canvas(resultBitmap)

        backupBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        backupCanvas = Canvas(backupBitmap)

        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            // SRC replaces the alpha under the stroke instead of blending with it, so a low-alpha
            // stroke can lower existing coverage as well as raise it.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)

        }
        copyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        lines = LinkedList<Line>()
        pathMeasure = PathMeasure()
    }

    private fun invokeListener() {
        canRevokeChangeListener?.invoke(hasPath())
    }

    // Commits the latest stroke to the backup bitmap
    internal fun keepLastLine() {
        if (!lines.isEmpty()) {
            // Drawing onto backup is not tracked, so calling this twice for the same stroke paints
            // it twice.
            drawLine(backupCanvas, lines.peekLast())
        }
    }

    internal fun drawNormally() {
        if (lines.isEmpty()) return
        // Clearing first drops the earlier renderings of a stroke that is still growing, so each
        // call shows only backup plus the current state of the last stroke.
        canvas.drawPaint(clearPaint)
        canvas.drawBitmap(backupBitmap, 0f, 0f, copyPaint)
        drawLine(canvas, lines.peekLast())
    }

    internal fun redraw() {
        canvas.drawPaint(clearPaint)
        backupCanvas.drawPaint(clearPaint)
        backupCanvas.drawBitmap(origin, drawRegion, showRegion, copyPaint)
        lines.forEach {
            drawLine(backupCanvas, it)
        }
        canvas.drawBitmap(backupBitmap, 0f, 0f, copyPaint)
    }

    internal fun undo() {
        if (lines.isEmpty()) return
        // Backup cannot subtract a stroke, so undo rebuilds both bitmaps from origin and the
        // remaining strokes.
        lines.removeLast()
        redraw()
        invokeListener()
    }

    internal fun clearPath() {
        // No redraw happens here, so the bitmaps keep showing the cleared strokes until redraw is
        // called.
        lines.clear()
        invokeListener()
    }

    private fun drawLine(canvas: Canvas, line: Line?) {
        if (line != null) {
            paint.alpha = line.alpha
            // Stroke width comes from feather and the inner blur radius comes from size.
            paint.strokeWidth = line.feather
            paint.maskFilter = BlurMaskFilter(line.size, BlurMaskFilter.Blur.INNER)
            canvas.drawPath(line.path, paint)
        }
    }

    internal fun setFeather(value: Float) {
        currentFeather = value
    }

    internal fun alpha(): Bitmap {
        return resultBitmap
    }

    internal fun addPath(path: Path) {
        // The stroke captures the settings current at this call, so later setters do not change
        // it; the Path is stored as given.
        lines.add(Line(path, currentFeather, currentSize, currentAlpha))
    }

    internal fun setSize(value: Float) {
        // Infinite or NaN sizes become 1 so the blur radius stays a finite number.
        currentSize = if (value.isInfinite() || value.isNaN()) 1f else value
    }

    internal fun setAlpha(value: Int) {
        currentAlpha = value
    }

    internal fun removeUselessPath() {
        if (lines.isEmpty()) return
        pathMeasure.setPath(lines.peekLast()?.path, false)
        // A stroke whose path has no measurable length is dropped so that undo never spends a step
        // on it.
        if (pathMeasure.length == 0f) {
            lines.removeLast()
        }
        invokeListener()
    }
}
