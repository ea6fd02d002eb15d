package com.cymezo.idpicture.ui.activity.order

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/** Shows the remaining red packet time once per second and hides it when the countdown ends. */
internal class RedPacketCountdownTimer(
    millis: Long,
    private val activity: OrderBatchDetailActivity,
) : CountDownTimer(millis, 1000) {
    /**
     * Fires every 1000 ms; the label updates only while a red packet is set.
     */
    override fun onTick(l: Long) {
        if (activity.redPacket != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：${
                TimeUtils.getInstance().formatDuration(l)
            }"
        }
    }

    /**
     * When time runs out, the label is hidden and the red packet cleared.
     */
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        activity.redPacket = null
    }
}
