package com.cymezo.idpicture.ui.activity.order

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

internal class RedPacketCountdownTimer(
    millis: Long,
    private val activity: OrderTuringDetailActivity
) : CountDownTimer(millis, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // A tick that arrives after the timer reference is cleared leaves the label untouched.
        if (OrderTuringDetailActivity.getRedPacketTimer(activity) != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).apply {
                visibility = View.VISIBLE
                text = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
            }
        }
    }

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        // Clearing the reference after hiding the label makes any later tick a no-op.
        OrderTuringDetailActivity.setRedPacketTimer(activity, null)
    }
}
