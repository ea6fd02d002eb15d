package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * 红包倒计时：时长 [timerDuration]，tick 间隔 1s，每次刷新 txtRedTime。
 */
class RedPacketCountdownTimer(
    timerDuration: Long,
    private val activity: TuringNewPreviewActivity,
) : CountDownTimer(timerDuration, 1000L) {

    /**
     * Hides the label and clears the activity's timer reference.
     */
    override fun onFinish() {
        activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
        TuringNewPreviewActivity.setRedPacketTimer(activity, null)
    }

    /**
     * Updates only while the activity still holds a timer, e.g. 60000 ms gives about one update
     * per second.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (TuringNewPreviewActivity.getRedPacketTimer(activity) != null) {
            activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.txtRedTime).text =
                "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
        }
    }
}
