package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * Ticks once per second. millis is the total length of the countdown.
 */
internal class RedPacketCountdown(
    millis: Long,
    private val activity: ResizeSaveActivity,
) : CountDownTimer(millis, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // The label changes only while the activity still holds a timer. Once that is null, later
        // ticks leave the label alone.
        if (activity.redPacketTimer != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.txtRedTime).text =
                "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
        }
    }

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        activity.redPacketTimer = null
    }
}
