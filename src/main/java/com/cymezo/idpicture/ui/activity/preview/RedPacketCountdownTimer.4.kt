package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * Ticks once per second; each tick formats the remaining milliseconds into the label.
 */
class RedPacketCountdownTimer(
    millisInFuture: Long,
    private val activity: EditSavePhotoActivity
) : CountDownTimer(millisInFuture, 1000) {

    /**
     * Hides the label whatever redPacket is, and drops the activity's reference.
     */
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).run {
            visibility = View.GONE
            activity.redPacketCountdownTimer = null
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // While redPacket is null, ticks leave the label as it was.
        if (activity.redPacket != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).run {
                visibility = View.VISIBLE
                text = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
            }
        }
    }
}
