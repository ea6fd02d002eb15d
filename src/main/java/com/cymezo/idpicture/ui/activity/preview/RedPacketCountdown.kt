package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

// Ticks once per second
class RedPacketCountdown(
    millisInFuture: Long,
    private val activity: NewSavePhotoActivity,
) : CountDownTimer(millisInFuture, 1000) {
    /**
     * Hides the label and clears redPacketTimer, which also stops onTick from showing it.
     */
    override fun onFinish() {
        with(activity) {
            findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
            redPacketTimer = null
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        with(activity) {
            // The label is only updated while redPacketTimer is set, so clearing it stops visible
            // updates.
            if (redPacketTimer != null) {
                val txtRedTime = findViewById<TextView>(R.id.txtRedTime)
                txtRedTime.visibility = View.VISIBLE
                txtRedTime.text = TimeUtils.instance.formatDuration(millisUntilFinished) + "后失效"
            }
        }
    }
}
