/*
 * Counts down a red-packet timer on the activity's txtRedTime label, ticking every second and
 * hiding the label when time runs out.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

class RedPacketCountdownTimer(millisInFuture: Long, private val photoActivity: BatchSavePhotoActivity) : android.os.CountDownTimer(millisInFuture, 1000) { // 1000 毫秒 = 1 秒
    override fun onFinish() {
        // Hides the label and drops the activity's timer reference.
        photoActivity.findViewById<TextView>(R.id.txtRedTime).visibility = android.view.View.GONE;
        photoActivity.mRedPacketTimer = null;
    }

    /**
     * Refreshes the label only while the activity still holds a non-null mRedPacketTimer;
     * otherwise the tick is ignored.
     */
    override fun onTick(millisUntilFinished: Long) {
        // 每秒更新一次，millisUntilFinished 是剩余的毫秒数
        if (photoActivity.mRedPacketTimer != null) {
            photoActivity.findViewById<TextView>(R.id.txtRedTime).visibility = android.view.View.VISIBLE;
            val countdownText = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
            photoActivity.findViewById<TextView>(R.id.txtRedTime).text = countdownText;
        }
    }
}
