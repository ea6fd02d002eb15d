package com.cymezo.idpicture.ui.activity.preview

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * Counts down in one-second ticks; onFinish hides txtRedTime and clears the activity's timer
 * reference.
 */
class RedPacketCountdownTimer(
    millisInFuture: Long,
    private val activity: SavePhotoActivity
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Skips ticks once the activity's timer reference is null.
        if (SavePhotoActivity.getRedPacketTimer(activity) != null) {
            activity.findViewById<View>(R.id.txtRedTime).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：" +
                    TimeUtils.getInstance().formatDuration(millisUntilFinished)
        }
    }

    override fun onFinish() {
        activity.findViewById<View>(R.id.txtRedTime).visibility = View.GONE
        SavePhotoActivity.setRedPacketTimer(activity, null)
    }
}
