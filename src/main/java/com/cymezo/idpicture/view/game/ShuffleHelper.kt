/*
 * Slides each added view along a curved path until its centre meets the given point, then
 * repeatedly reorders the views and sends them to the positions recorded when they were added.
 * Views and recorded points are parallel lists, so views must be added while they still sit at
 * their starting spots. Each round starts the next from its end listener, and the caller's
 * listener joins only the last round.
 */
package com.cymezo.idpicture.view.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Path
import android.graphics.PointF
import android.view.View

class ShuffleHelper(private val centerX:Float,private val centerY:Float) {

    private val views = mutableListOf<View>()
    /**
     * Shuffle reorders views but never this list, so each index names a slot rather than a
     * particular view's home.
     */
    private val points = mutableListOf<PointF>()
    private var repeatCount = 0

    private data class Transform(val x: Float, val y: Float)

    fun clear() {
        views.clear()
        points.clear()
    }

    fun addView(vararg views: View) {
        views.forEach {
            this.views.add(it)
            points.add(PointF(it.x, it.y))
        }
    }

    fun centerAndShuffle(duration: Long = 300L, repeatCount: Int = 10, animatorListener: AnimatorListenerAdapter?= null) {
        this.repeatCount = repeatCount
        toCenter(duration, object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                shuffle(duration, repeatCount, animatorListener)
            }
        })
    }

    private fun toCenter(duration: Long, listener: AnimatorListenerAdapter?) {
        val animatorList = mutableListOf<Animator>()
        val animatorSet = AnimatorSet()
        listener?.let {
            animatorSet.addListener(it)
        }
        // Width/2 is integer division: x 20, width 100 and centerX 300 give a shift of 230, which
        // puts the view's centre at 300.
        views.forEach { v ->
            val transform = Transform(centerX - v.x - (v.width / 2),
                centerY - v.y - (v.height / 2))
            move(v, transform, animatorList, duration)
        }
        animatorSet.playSequentially(animatorList)
        animatorSet.start()
    }

    /**
     * True when the signs differ, as in (-50, 30): the corner (view.x, endY) then makes the curve
     * go vertical first, and otherwise (endX, view.y) sends it horizontal first.
     */
    private val Transform.isOpposite get() = (x < 0).xor(y < 0)

    private fun move(view: View, transform: Transform, list: MutableList<Animator>, duration: Long) {
        val endX = view.x + transform.x
        val endY = view.y + transform.y
        // The control point picks a corner so the curve bends depending on the move direction
        val cornerX = if (transform.isOpposite) view.x else endX
        val cornerY = if (transform.isOpposite) endY else view.y
        val path = Path().apply {
            moveTo(view.x, view.y)
            quadTo(cornerX, cornerY, endX, endY)
        }
        ObjectAnimator.ofFloat(view, View.X, View.Y, path).apply {
            this.duration = duration
            list.add(this)
        }
    }

    private fun shuffle(duration: Long, repeatCount: Int, listener: AnimatorListenerAdapter?) {
        // With zero or fewer rounds nothing moves and the caller's listener is never attached.
        if (repeatCount <= 0) return
        views.shuffle()

        val list = mutableListOf<Animator>().apply{
            views.forEachIndexed { index, view ->
                move(view, Transform(points[index].x - view.x, points[index].y - view.y), this, duration)
            } }
        val newListener = if (repeatCount - 1 == 0) {
            listener
        } else {
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    shuffle(duration, repeatCount - 1, listener)
                }
            }
        }

        AnimatorSet().apply {
            newListener?.let {
                addListener(it)
            }

            // The field still equals the argument only in the first round, which staggers the
            // views one after another after 100 ms; later rounds move all views at once.
            if(this@ShuffleHelper.repeatCount == repeatCount) {
                startDelay = 100
                playSequentially(list)
            } else {
                playTogether(list)
            }
            start()
        }
    }
}
