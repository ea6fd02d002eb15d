/*
 * Small helpers for touch and scaling math: dp-to-pixel conversion, midpoint and spread of two
 * pointers, reading one matrix entry, and clamping.
 */
package com.cymezo.idpicture.view.maskEdit

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Rounds by adding 0.5 before truncating, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
fun Context.dp2px(dpValue: Float): Int{
    val scale = this.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * Only the first two pointers count, and with one pointer its own position is returned.
 */
fun MotionEvent.center(): PointF {
    if (pointerCount<2) return PointF(x,y)
    return PointF((getX(0) + getX(1))/2, (getY(0) + getY(1))/2)
}

/**
 * values is overwritten with all nine matrix entries, so it needs at least nine slots.
 */
fun getMatrixValue(matrix: Matrix, values: FloatArray, valueIndex: Int): Float {
    matrix.getValues(values)
    return values[valueIndex]
}

/**
 * Returns 0 with fewer than two pointers, otherwise the Euclidean distance between the first two.
 */
fun MotionEvent.calculateDistance(): Double {
    if (pointerCount < 2) return 0.0
    return sqrt(square((getX(0) - getX(1)).toDouble()) + square((getY(0) - getY(1)).toDouble()))
}

/**
 * Note the argument order is upper before lower, e.g. clamp(5, 3, 0) gives 3.
 */
fun clamp(value: Float, upper: Float, lower: Float): Float {
    return min(upper, max(value, lower))
}

fun square(value: Double): Double {
    return value * value
}
