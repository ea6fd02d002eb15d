/*
 * A one-second CountDownTimer that shows the red packet's remaining time in the owner activity's
 * txtRedTime view and hides that view when time runs out. The private constructor stores the owner
 * as a plain Activity. The two public constructors limit it to NewSavePhotoActivity or
 * ResizeSaveActivity, so the casts in onTick and onFinish hold. Each tick first checks the owner's
 * redPacketTimer field, so setting that field to null stops the text updates even while the timer
 * keeps running.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

// Ticks once per second
/**
 * Ticks once per second. millis is the total length of the countdown.
 * The red packet's countdown of NewSavePhotoActivity and of ResizeSaveActivity.
 */
class RedPacketCountdown private constructor(
    millisInFuture: Long,
    private val owner: Activity,
) : CountDownTimer(millisInFuture, 1000) {

    constructor(
        millisInFuture: Long,
        activity: NewSavePhotoActivity,
    ) : this(millisInFuture, activity as Activity)

    internal constructor(
        millis: Long,
        activity: ResizeSaveActivity,
    ) : this(millis, activity as Activity)

    override fun onFinish() {
        val activity = owner
        if (activity is ResizeSaveActivity) {
            activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
            // Clearing the field on finish marks the countdown as ended for the owner and for any
            // later tick check.
            activity.redPacketTimer = null
            return
        }
        activity as NewSavePhotoActivity
        with(activity) {
            findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
            redPacketTimer = null
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        val activity = owner
        if (activity is ResizeSaveActivity) {
            // ResizeSaveActivity puts a label before the formatted time, while
            // NewSavePhotoActivity's branch below puts a suffix after it.
            if (activity.redPacketTimer != null) {
                activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.txtRedTime).text =
                    "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
            }
            return
        }
        activity as NewSavePhotoActivity
        with(activity) {
            if (redPacketTimer != null) {
                val txtRedTime = findViewById<TextView>(R.id.txtRedTime)
                txtRedTime.visibility = View.VISIBLE
                txtRedTime.text = TimeUtils.instance.formatDuration(millisUntilFinished) + "后失效"
            }
        }
    }
}
