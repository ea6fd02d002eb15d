package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * 红包倒计时
 */
class RedPacketCountDownTimer(
    millisInFuture: Long, private val activity: CartoonSaveActivity
) : CountDownTimer(millisInFuture, 1000) {
    /**
     * Hides the label and clears the activity's timer reference, which later ticks check.
     */
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        activity.setRedPacketTimer(null)
    }

    /**
     * Fires about every 1000 ms and draws nothing once the activity holds no timer.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (activity.getRedPacketTimer() == null) {
            return
        }
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.txtRedTime).text =
            "红包倒计时：" + TimeUtils.getInstance().formatDuration(millisUntilFinished)
    }
}
