package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * Ticks once per second and writes the remaining time into txtRedTime.
 */
class RedPacketCountdownTimer(
    millisInFuture: Long,
    private val activity: BasePreviewActivity
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Once the activity has cleared redPacketTimer, remaining ticks leave the label untouched.
        if (activity.redPacketTimer == null) {
            return
        }
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：" + TimeUtils.getInstance().formatDuration(millisUntilFinished)
    }

    /**
     * Hides the label and drops the activity's reference, so later ticks cannot touch the label.
     */
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        activity.redPacketTimer = null
    }
}
