package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * Ticks every second, showing the remaining time until onFinish hides the label.
 */
internal class RedPacketCountDownTimer(durationMs: Long, private val activity: ChangeSavePhotoActivity) : CountDownTimer(durationMs, 1000L) {
    override fun onFinish() {
        val view = activity.findViewById<TextView>(R.id.txtRedTime)
        view.visibility = View.GONE
        // A null reference tells the activity no countdown is running.
        activity.redPacketTimer = null
    }

    override fun onTick(millisUntilFinished: Long) {
        // Once redPacketTimer is null, remaining ticks leave the label untouched.
        if (activity.redPacketTimer != null) {
            val view = activity.findViewById<TextView>(R.id.txtRedTime)
            view.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
        }
    }
}
