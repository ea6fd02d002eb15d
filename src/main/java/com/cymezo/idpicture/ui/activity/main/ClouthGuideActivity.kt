/*
 * Shows an animated before/after comparison: a handle sweeps back and forth across a frame and
 * splits it between a left and a right panel. setupViews sizes the frame from the screen width and
 * starts the sweep. The sweep is a Timer that posts one step to the UI thread every 16 ms; each
 * step moves the handle 5 px and calls setLeftWidth. Touching the frame or dragging the handle
 * stops the timer, and lifting the finger starts it again. The fields direction and translationX
 * carry the sweep state from one step to the next.
 */
package com.cymezo.idpicture.ui.activity.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity3
import com.cymezo.idpicture.ui.activity.spec.CategoryActivity
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.setDelayedClick
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.util.trackPage
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class ClouthGuideActivity : BaseActivity3() {

    private var totalWidth = 0
    private var totalHeight = 0

    override fun setupViews() {
        super.setupViews()
        // The frame takes 127/343 of the screen width, less 32dp, and keeps a 127:171 aspect
        // ratio. For example, a 1080 px screen at density 3 gives (1080 − 96) × 127 / 343 = 364 px
        // wide and 364 × 171 / 127 = 490 px tall.
        totalWidth = ((QMUIDisplayHelper.getScreenWidth(this@ClouthGuideActivity) - QMUIDisplayHelper.dpToPx(32))*127/343.0).toInt()
        totalHeight = (totalWidth * 171/127.0).toInt()
        findViewById<RelativeLayout>(R.id.container).apply {
            layoutParams = (layoutParams).apply {
                // The container is 24dp larger than the images in each direction, leaving room
                // around them.
                height = totalHeight + QMUIDisplayHelper.dpToPx(24)
                width = totalWidth + QMUIDisplayHelper.dpToPx(24)
            }
        }

        findViewById<ImageView>(R.id.imgR).apply {
            layoutParams = (layoutParams).apply {
                width = totalWidth
                height = totalHeight
            }
        }
        findViewById<ImageView>(R.id.imgL).apply {
            layoutParams = (layoutParams).apply {
                width = totalWidth
                height = totalHeight
            }
        }
        findViewById<ConstraintLayout>(R.id.reRight).apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                // Each panel starts at half the frame width, so the split begins in the middle.
                width = (totalWidth/2.0).toInt()
            }
        }
        findViewById<ConstraintLayout>(R.id.reLeft).apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                width = (totalWidth/2.0).toInt()
            }
        }
        findViewById<RelativeLayout>(R.id.reTouch).apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                // The handle starts at the centre, shifted back 12dp.
                marginStart =(totalWidth/2.0).toInt() - QMUIDisplayHelper.dpToPx(12)
            }
        }

        findViewById<LinearLayout>(R.id.llL).requestLayout()
        findViewById<LinearLayout>(R.id.llR).requestLayout()
        // The automatic sweep begins as soon as the views are sized.
        startSliding(findViewById<RelativeLayout>(R.id.reTouch))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindClicks() {
        super.bindClicks()
        findViewById<ImageView>(R.id.close).setDelayedClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.submit).setDelayedClick {
            trackClick("换装指导页","换装")
            // Opens CategoryActivity with SELECTED_CATEGORY set to 0.
            startPage(Intent(this@ClouthGuideActivity, CategoryActivity::class.java).putExtra("SELECTED_CATEGORY",0))
        }
        // Returning true consumes every touch on the container. A press pauses the sweep, and a
        // release or cancel resumes it.
        findViewById<RelativeLayout>(R.id.container).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { stopSliding() }
                MotionEvent.ACTION_UP -> { startSliding(findViewById<RelativeLayout>(R.id.reTouch)) }
                MotionEvent.ACTION_CANCEL -> { startSliding(findViewById<RelativeLayout>(R.id.reTouch)) }
            }
            true
        }
        findViewById<RelativeLayout>(R.id.reTouch).setOnTouchListener(object : View.OnTouchListener {
            // Raw screen x of the previous event. 0 marks that no drag is in progress.
            var lastX = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX.toInt()
                        stopSliding()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Covers a MOVE that arrives without a preceding DOWN, so the first delta
                        // is 0 instead of a jump.
                        if (lastX == 0) {
                            lastX = event.rawX.toInt()
                        }
                        // Uses rawX rather than the view-relative x, because the view itself moves
                        // during the drag.
                        val dx = event.rawX.toInt() - lastX
                        var newX = v.x.toInt() + dx
                        // Clamps the handle to between 24dp and totalWidth − 24dp, the same bounds
                        // slideStep reverses at.
                        if (newX < QMUIDisplayHelper.dpToPx(24)) {
                            newX = QMUIDisplayHelper.dpToPx(24)
                        }
                        if (newX > totalWidth - QMUIDisplayHelper.dpToPx(24)) {
                            newX = totalWidth - QMUIDisplayHelper.dpToPx(24)
                        }
                        Logger.log("${newX}::::::${totalWidth}::::${v.left}")
                        v.x = newX.toFloat()
                        lastX = event.rawX.toInt()
                        // Keeps the panel split aligned with the handle's new position.
                        setLeftWidth(newX)
                    }
                    MotionEvent.ACTION_UP -> {
                        lastX = 0
                        startSliding(findViewById<RelativeLayout>(R.id.reTouch))
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        lastX = 0
                        startSliding(findViewById<RelativeLayout>(R.id.reTouch))
                    }
                }
                return true
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clouth_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar translucent and uses dark icons on it.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        trackPage("换装指导页")
    }

    override fun onDestroy() {
        // Cancels the timer first so no further steps are scheduled once the activity is gone.
        stopSliding()
        super.onDestroy()
    }

    /** 滑动相关 */
    private var direction = 1
    private var translationX = 0f
    private var timer: java.util.Timer? = null

    /**
     * Each call creates a new Timer. The task starts with no delay and repeats every 16 ms, about
     * 60 steps per second.
     */
    private fun startSliding(v: View) {
        timer = Timer()
        timer?.schedule(SlideTask(v, this), 0, 16)
    }

    private fun stopSliding() {
        // Cancelling stops future runs, but a step already queued with v.post can still execute
        // once.
        timer?.cancel()
        timer = null
    }

    /**
     * run executes on the Timer's background thread. v.post moves each step onto the UI thread,
     * where view positions and layout params are changed.
     */
    private class SlideTask(private val v: View, private val activity: ClouthGuideActivity) : TimerTask() {
        override fun run() {
            v.post {
                slideStep(activity, v)
            }
        }
        companion object {
            private fun slideStep(activity: ClouthGuideActivity, v: View) {
                // Starts from the handle's current x, so the sweep continues from wherever a drag
                // left it.
                activity.translationX = v.x;
                activity.translationX += activity.direction * 5;
                // The bounce is checked after the move, so the handle can pass a bound by up to 5
                // px. For example, with an upper bound of 292, x 290 becomes 295, direction flips
                // to −1, and the next step returns to 290.
                if (activity.translationX < QMUIDisplayHelper.dpToPx(24)) {
                    activity.direction = 1;
                }
                if (activity.translationX > activity.totalWidth - QMUIDisplayHelper.dpToPx(24)) {
                    activity.direction = -1;
                }
                v.x = activity.translationX;
                activity.setLeftWidth(activity.translationX.toInt());
            }
        }
    }

    private class ActivityHandler(activity: ClouthGuideActivity) : Handler() {
        private val activityWf: WeakReference<ClouthGuideActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWf.get()
        }
    }

    /**
     * The left panel gets width and the right panel gets totalWidth − width, so together they
     * always span the frame. For example, width 100 in a 364 px frame gives 100 and 264.
     */
    fun setLeftWidth(width: Int) {
        findViewById<ConstraintLayout>(R.id.reRight).apply {
            layoutParams.width = totalWidth - width
            requestLayout()
        }
        findViewById<ConstraintLayout>(R.id.reLeft).apply {
            layoutParams.width = width
            requestLayout()
        }
    }
}
