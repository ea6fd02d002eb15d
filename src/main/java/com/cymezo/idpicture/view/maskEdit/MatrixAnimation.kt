/*
 * Animates a shared Matrix from one transform to another over 200 ms with a decelerating curve.
 * Only x and y translation and x-scale are carried over, so rotation, skew and a different y-scale
 * are dropped. create must be called before anything else, because it sets the target matrix and
 * the animator that start and cancelAnimator use. start rebuilds the target matrix on every frame,
 * and the callback given to observe then runs.
 */
package com.cymezo.idpicture.view.maskEdit

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.animation.DecelerateInterpolator

class MatrixAnimation {

    private lateinit var animator: ValueAnimator

    private lateinit var values: FloatArray

    private lateinit var matrixToChange: Matrix

    private var listener: (() -> Unit)? = null

    internal fun create(matrixToChange: Matrix): MatrixAnimation {
        this.matrixToChange = matrixToChange

        // Shared scratch buffer passed to every getMatrixValue call in start.
        values = FloatArray(9)

        animator = ValueAnimator.ofFloat(1f, 0f)

        animator.interpolator = DecelerateInterpolator()

        animator.duration = 200L

        return this
    }

    internal fun start(start: Matrix, end: Matrix) {

        val initTransX = getMatrixValue(start, values, Matrix.MTRANS_X)

        val targetTransX = getMatrixValue(end, values, Matrix.MTRANS_X)

        val deltaTransX = targetTransX - initTransX

        val initTransY = getMatrixValue(start, values, Matrix.MTRANS_Y)

        val targetTransY = getMatrixValue(end, values, Matrix.MTRANS_Y)

        val deltaTransY = targetTransY - initTransY

        val initScale = getMatrixValue(start, values, Matrix.MSCALE_X)

        val targetScale = getMatrixValue(end, values, Matrix.MSCALE_X)

        val deltaScale = targetScale - initScale

        // Clears the previous run's updater so that repeated start calls do not stack writers on
        // the same matrix.
        animator.removeAllUpdateListeners()

        // The animated value runs from 1 to 0, moving the matrix from start towards end
        animator.addUpdateListener { animation ->
            val percent = animation.animatedValue as Float
            // For example, with an initial scale of 1 and a target of 2, a percent of 1 gives 1,
            // 0.5 gives 1.5 and 0 gives 2.
            val scale = targetScale - deltaScale * percent
            matrixToChange.reset()
            matrixToChange.postScale(scale, scale)
            matrixToChange.postTranslate(
                targetTransX - deltaTransX * percent,
                targetTransY - deltaTransY * percent
            )
            listener?.invoke()
        }

        animator.start()
    }

    internal fun observe(listener: () -> Unit): MatrixAnimation {
        this.listener = listener
        return this
    }

    /**
     * After cancelling, the matrix keeps whatever the last frame wrote.
     */
    internal fun cancelAnimator() {
        animator.cancel()
    }
}
