/*
 * Turns touch events on the mask editor into either freehand strokes in image coordinates or pan
 * and pinch-zoom of the displayed image, depending on the mode. All coordinate work goes through
 * one view matrix, position: its inverse maps touch points back onto the mask, and each change is
 * followed by refreshing that inverse and the view. Strokes are built as Paths handed to
 * AlphaMaker when they start and finished on lift or mode change. When a gesture ends, the zoom is
 * pulled back into the scale limits, or recentered when it is at or below 1, through an animation
 * from a saved start matrix to a target matrix.
 */
package com.cymezo.idpicture.view.maskEdit

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import kotlin.math.abs

class DragHelper(private val view: MaskEditView, private val alphaMaker: AlphaMaker) {
    // 0: draw, 1: move and scale, 2: draw with one finger, move and scale with two
    private var mode = 2L
    /**
     * Must be set through setImageRegion before any event or resize reaches this helper.
     */
    private lateinit var imageRegion: RectF
    private var imageWidth = 0f
    private var imageHeight = 0f
    private val position = Matrix()
    private val invertPosition = Matrix()
    /**
     * Scratch buffer for reading single entries of position.
     */
    private val positionValues = FloatArray(9)
    private val imageRegionForShow = RectF()

    private var currentScaleRatio = 1f
    /**
     * Stays 0 until setScale is called, and getPointOnAlpha divides by it.
     */
    private var showScaleRatio = 0f
    private var scaleMin = 0f
    private var scaleMax = 0f
    private var lastPivotX = 0f
    private var lastPivotY = 0f
    private val positionBackup = Matrix()
    private val end = Matrix()
    /**
     * Each animation frame rereads the scale, rebuilds the inverse matrix and the mask, and
     * redraws.
     */
    private val matrixAnimation = MatrixAnimation().create(position)
        .observe {
            updateCurrentScaleRatio()
            refreshDrawParams()
            view.invalidate()
        }
    private var startX = 0f
    private var startY = 0f

    private val eventPoint = FloatArray(2)
    /**
     * Despite the names, previousPoint receives the newest touch in image coordinates, while
     * currentPoint holds the last point added to the path.
     */
    private var previousPoint = FloatArray(2)
    private var currentPoint = FloatArray(2)
    private var inTouch = false
    private var secondFingerTouching = false
    private var secondFingerHasTouched = false
    private var startScaling = false
    private var touchDistance = 0.0
    private var drawingPath: Path? = null
    private var hasUndone = false

    internal var onMoveListener: OnMoveListener? = null

    internal fun position(): Matrix {
        return position
    }

    internal fun updateCurrentScaleRatio() {
        currentScaleRatio = getMatrixValue(position, positionValues, Matrix.MSCALE_X)
    }

    internal fun refreshDrawParams() {
        position.invert(invertPosition)
        view.updateMask()
    }

    internal fun setScale(showScaleRatio: Float, scaleMin: Float, scaleMax: Float) {
        this.showScaleRatio = showScaleRatio
        this.scaleMin = scaleMin
        this.scaleMax = scaleMax
    }

    /**
     * Finishes any stroke in progress, so switching modes never leaves a dangling path.
     */
    internal fun setMode(mode: Long): DragHelper {
        this.mode = mode
        moveEnd()
        return this
    }

    internal fun setImageRegion(imageRegion: RectF): DragHelper {
        this.imageRegion = imageRegion
        return this
    }

    internal fun setImageSize(width: Float, height: Float): DragHelper {
        imageWidth = width
        imageHeight = height
        return this
    }

    internal fun currentScaleRatio(): Float {
        return currentScaleRatio
    }

    /**
     * Undoes the view matrix and then removes the region offset and display scale. For example,
     * with an identity matrix, imageRegion.left = 100 and showScaleRatio = 0.5, a touch at x = 150
     * gives (150 - 100) / 0.5 = 100.
     */
    private fun getPointOnAlpha(src: FloatArray, dst: FloatArray): FloatArray {
        invertPosition.mapPoints(dst, src)
        dst[0] -= imageRegion.left
        dst[0] /= showScaleRatio
        dst[1] -= imageRegion.top
        dst[1] /= showScaleRatio
        return dst
    }

    /**
     * Saves the current matrix as the animation start and puts the target into position and end.
     * The offsets keep the region centered: the region's left edge lands at left + (regionWidth -
     * scaleRatio * width) / 2. With left = 0, region width 400, width 400 and scaleRatio 0.5,
     * leftOffset is 100, leaving 100 on each side.
     */
    fun resize(scaleRatio: Float, width: Float, height: Float) {
        positionBackup.set(position)
        val leftOffset = (imageRegion.width() - scaleRatio * width) / 2f + (1 - scaleRatio) * imageRegion.left
        val topOffset = (imageRegion.height() - scaleRatio * height) / 2f + (1 - scaleRatio) * imageRegion.top

        position.reset()
        position.postScale(scaleRatio, scaleRatio)
        position.postTranslate(leftOffset, topOffset)
        end.set(position)
    }

    internal fun startAnimator() {
        matrixAnimation.start(positionBackup, end)
    }

    private fun endAnimator() {
        matrixAnimation.cancelAnimator()
    }

    /**
     * A ratio above scaleMax or below scaleMin is clamped. A ratio at or below 1 is recentered at
     * that ratio. Above 1, the clamp scales about the last pinch pivot, so scaleMax = 4 with a
     * current ratio of 5 scales by 0.8 there. A ratio between 1 and scaleMax is left as is.
     */
    private fun scaleAndMoveBack() {
        var newScale: Float
        var scaledOver = false
        if (scaleMin > currentScaleRatio || currentScaleRatio > scaleMax) {
            newScale = if (currentScaleRatio > scaleMax) scaleMax else scaleMin
            scaledOver = true
        } else {
            newScale = currentScaleRatio
        }
        if (scaledOver || currentScaleRatio <= 1) {
            val scale = newScale / currentScaleRatio
            if (currentScaleRatio <= 1) {
                newScale = if (scaledOver) newScale else currentScaleRatio
                resize(newScale, imageWidth, imageHeight)
            } else {
                positionBackup.set(position)
                position.postScale(scale, scale, lastPivotX, lastPivotY)
                end.set(position)
            }
            startAnimator()
            if (scaledOver) {
                currentScaleRatio = newScale
            }
        }
    }

    /**
     * The null check lets mode 2 call this on every move while only the first call opens a path.
     */
    private fun startDrawPath() {
        if (drawingPath != null) {
            return
        }
        if (!hasUndone) {
            alphaMaker.keepLastLine()
        }
        currentPoint = getPointOnAlpha(eventPoint, currentPoint)
        val path = Path()
        drawingPath = path
        alphaMaker.addPath(path)
        path.moveTo(currentPoint[0], currentPoint[1])
    }

    private fun movePath() {
        val path = drawingPath
        if (path != null) {
            hasUndone = false
            previousPoint = getPointOnAlpha(eventPoint, previousPoint)
            // Points closer than this threshold are skipped, and it shrinks as the zoom grows. At
            // zoom 4 the squared distance must reach 0.25, which is half an image pixel.
            if (square(currentPoint[0] - previousPoint[0]) + square(
                    currentPoint[1] - previousPoint[1]
                ) < 1 / currentScaleRatio
            ) {
                return
            }
            // The previous point is the control point and the midpoint is the end point, which
            // gives a smooth curve through the samples.
            path.quadTo(
                currentPoint[0], currentPoint[1],
                (previousPoint[0] + currentPoint[0]) / 2, (previousPoint[1] + currentPoint[1]) / 2
            )
            currentPoint[0] = previousPoint[0]
            currentPoint[1] = previousPoint[1]
            onMoveListener?.onTransform(
                previousPoint[0], previousPoint[1], currentScaleRatio * showScaleRatio
            )
        }
    }

    private fun moveEnd() {
        // Handles the final sample first. previousPoint is updated even when the threshold skips
        // it, so lineTo still reaches the true last touch.
        movePath()
        val path = drawingPath
        if (path != null) {
            path.lineTo(previousPoint[0], previousPoint[1])
            drawingPath = null
            alphaMaker.removeUselessPath()
            onMoveListener?.onEnd()
        }
    }

    internal fun undo() {
        // Suppresses keepLastLine and drawNormally until the next accepted stroke movement clears
        // the flag.
        hasUndone = true
    }

    private fun drawEvent(event: MotionEvent) {
        eventPoint[0] = event.x
        eventPoint[1] = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startDrawPath()
            MotionEvent.ACTION_UP -> moveEnd()
            MotionEvent.ACTION_MOVE -> movePath()
        }
        if (!hasUndone) {
            alphaMaker.drawNormally()
        }
        view.invalidate()
    }

    private fun scale(event: MotionEvent) {
        val newTouchDistance = calculateDistance(event)
        // touchDistance is replaced on every call, so each scale is relative to the previous event
        // and not to the pinch start.
        var scale = (newTouchDistance / touchDistance).toFloat()
        touchDistance = newTouchDistance
        scale = scale * currentScaleRatio / currentScaleRatio
        // Until a change of at least 5% arrives, the pinch is ignored. For example, 200 to 205
        // gives 1.025 and does nothing. After that, every change applies until a finger lifts.
        if (abs(scale - 1) < 0.05
            && !startScaling
        ) {
            return
        }
        startScaling = true
        val pivot = center(event)
        var pivotX = pivot.x
        var pivotY = pivot.y
        position.mapRect(imageRegionForShow, imageRegion)
        // Pivot outside the shown image snaps to the nearest edges
        if (!imageRegionForShow.contains(pivotX, pivotY)) {
            pivotX = if (abs(pivotX - imageRegionForShow.left) < abs(pivotX - imageRegionForShow.right))
                imageRegionForShow.left else imageRegionForShow.right
            pivotY = if (abs(pivotY - imageRegionForShow.top) < abs(pivotY - imageRegionForShow.bottom))
                imageRegionForShow.top else imageRegionForShow.bottom
        }
        position.postScale(scale, scale, pivotX, pivotY)
        // Remembered so that scaleAndMoveBack clamps about the same point.
        lastPivotX = pivotX
        lastPivotY = pivotY
        updateCurrentScaleRatio()
    }

    private fun movePosition(event: MotionEvent) {
        var xNow: Float
        var yNow: Float
        // In mode 2 panning follows the midpoint of the fingers, while mode 1 follows the primary
        // pointer.
        if (mode == 2L) {
            val c = center(event)
            xNow = c.x
            yNow = c.y
        } else {
            xNow = event.x
            yNow = event.y
        }
        val scale = getMatrixValue(position, positionValues, Matrix.MSCALE_X)
        val dx = xNow - startX
        startX = xNow
        val currentLeft = getMatrixValue(position, positionValues, Matrix.MTRANS_X)
        // Assumes a matrix with no rotation, where the mapped x equals scale * x + transX. The
        // clamp keeps the region's right edge at or right of 0 and its left edge at or left of the
        // view width. With scale 2 and right = 500, transX cannot go below -1000.
        val offsetX = clamp(
            -imageRegion.right * scale,
            view.width.toFloat() - imageRegion.left * scale,
            dx + currentLeft
        ) - currentLeft

        val dy = yNow - startY
        startY = yNow
        val currentTop = getMatrixValue(position, positionValues, Matrix.MTRANS_Y)
        val offsetY = clamp(
            -imageRegion.bottom * scale,
            view.height.toFloat() - imageRegion.top * scale,
            dy + currentTop
        ) - currentTop
        position.postTranslate(offsetX, offsetY)
    }

    internal fun event(event: MotionEvent): Boolean {
        when (mode) {
            0L -> drawEvent(event)
            1L -> moveEvent(event)
            2L -> moveAndScaleEvent(event)
        }
        // Always consumes the event.
        return true
    }

    private fun moveEvent(event: MotionEvent) {
        when (event.action and MotionEvent.ACTION_MASK) {
            // Stops any settle animation, so the user's gesture takes over from the current
            // matrix.
            MotionEvent.ACTION_POINTER_DOWN -> {
                endAnimator()
                inTouch = true
                secondFingerTouching = true
                touchDistance = calculateDistance(event)
            }
            MotionEvent.ACTION_DOWN -> {
                endAnimator()
                secondFingerTouching = false
                inTouch = true
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored after a pointer lift until the next ACTION_DOWN, because
                // startX and startY would be stale for the remaining finger.
                if (!inTouch) {
                    return
                }
                if (secondFingerTouching) {
                    scale(event)
                } else {
                    movePosition(event)
                }
                view.invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Returning here also skips refreshDrawParams below.
                if (!inTouch) {
                    return
                }
                inTouch = false
                scaleAndMoveBack()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                inTouch = false
                secondFingerTouching = false
                startScaling = false
                scaleAndMoveBack()
            }
            else -> {
            }
        }
        refreshDrawParams()
    }

    private fun moveAndScaleEvent(event: MotionEvent) {
        eventPoint[0] = event.x
        eventPoint[1] = event.y

        when (event.action and MotionEvent.ACTION_MASK) {
            // Pan starts from the two-finger center, and any stroke the first finger began is
            // closed before the view moves.
            MotionEvent.ACTION_POINTER_DOWN -> {
                endAnimator()
                inTouch = true
                secondFingerTouching = true
                secondFingerHasTouched = true
                val c = center(event)
                startX = c.x
                startY = c.y
                touchDistance = calculateDistance(event)
                if (drawingPath != null) {
                    moveEnd()
                }
            }
            // No path starts on touch down, so a stroke begins only on the first move.
            MotionEvent.ACTION_DOWN -> {
                secondFingerTouching = false
                inTouch = true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!inTouch) {
                    return
                }
                if (secondFingerTouching) {
                    scale(event)
                    movePosition(event)
                } else if (!secondFingerHasTouched) {
                    startDrawPath()
                    movePath()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                inTouch = false
                secondFingerTouching = false
                startScaling = false
                scaleAndMoveBack()
            }
            MotionEvent.ACTION_UP -> {
                inTouch = false
                // Any stroke was already closed on ACTION_POINTER_DOWN in that case.
                if (!secondFingerHasTouched) {
                    moveEnd()
                }
                secondFingerHasTouched = false
            }
            else -> {
            }
        }
        // The inverse matrix and the mask are rebuilt only while two fingers are down. Otherwise
        // the stroke is rendered, unless an undo is pending.
        if (secondFingerTouching) {
            refreshDrawParams()
        } else if (!hasUndone) {
            alphaMaker.drawNormally()
        }
        view.invalidate()
    }
}
