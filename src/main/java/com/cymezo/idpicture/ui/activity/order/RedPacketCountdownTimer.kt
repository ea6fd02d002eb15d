/*
 * Counts down a red packet on either a batch or a refined order detail screen, with a tick every
 * 1000 ms. Each screen has a txtRedTime view. The public constructors set exactly one of the two
 * activity references, and every callback branches on which one is non-null. A tick updates the
 * text only while the activity still holds its red packet or timer. Finishing hides the view and
 * nulls that reference, so later checks treat the countdown as over.
 */
package com.cymezo.idpicture.ui.activity.order

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/** Shows the remaining red packet time once per second and hides it when the countdown ends. */
internal class RedPacketCountdownTimer private constructor(
    millis: Long,
    private val batchActivity: OrderBatchDetailActivity?,
    private val turingActivity: OrderTuringDetailActivity?,
) : CountDownTimer(millis, 1000) {

    /**
     * Batch variant; the refined-order reference stays null, so the ticks take the batchActivity
     * branch.
     */
    constructor(
        millis: Long,
        activity: OrderBatchDetailActivity,
    ) : this(millis, activity, null)

    /**
     * Refined-order variant; ticks go to onTuringTick.
     */
    constructor(
        millis: Long,
        activity: OrderTuringDetailActivity
    ) : this(millis, null, activity)

    override fun onTick(l: Long) {
        if (turingActivity != null) {
            onTuringTick(l)
            return
        }
        val activity = batchActivity!!
        if (activity.redPacket != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：${
                TimeUtils.getInstance().formatDuration(l)
            }"
        }
    }

    private fun onTuringTick(millisUntilFinished: Long) {
        val activity = turingActivity!!
        if (OrderTuringDetailActivity.getRedPacketTimer(activity) != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).apply {
                visibility = View.VISIBLE
                text = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
            }
        }
    }

    override fun onFinish() {
        if (turingActivity != null) {
            val activity = turingActivity
            activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
            OrderTuringDetailActivity.setRedPacketTimer(activity, null)
            return
        }
        val activity = batchActivity!!
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        // Clearing redPacket makes any later tick check on this activity skip the text update.
        activity.redPacket = null
    }
}
