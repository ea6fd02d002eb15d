/*
 * Drives the red-packet countdown label txtRedTime on several save and preview screens from one
 * CountDownTimer subclass. Each public constructor takes one concrete screen type and stores it as
 * a plain Activity. onTick and onFinish then switch on the runtime type to reach that screen's own
 * timer field or accessors. A tick shows the label with the formatted remaining time only while
 * the screen still holds a timer reference. Finishing hides the label and clears that reference,
 * so the screen sees no running countdown.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.TimeUtils

/**
 * 红包倒计时
 * Ticks once per second and writes the remaining time into txtRedTime.
 * Ticks once per second; each tick formats the remaining milliseconds into the label.
 * Counts down in one-second ticks; onFinish hides txtRedTime and clears the activity's timer
 * reference.
 * Ticks every second, showing the remaining time until onFinish hides the label.
 * On the save pages that show a red packet: BasePreviewActivity, EditSavePhotoActivity,
 * SavePhotoActivity, TuringNewPreviewActivity, CartoonSaveActivity and ChangeSavePhotoActivity.
 */
class RedPacketCountdownTimer private constructor(
    millisInFuture: Long,
    private val owner: Activity
) : CountDownTimer(millisInFuture, 1000) {

    /**
     * Because the primary constructor is private, these typed constructors are the only way in,
     * which limits owners to the six screens handled in onTick and onFinish.
     */
    constructor(millisInFuture: Long, activity: BasePreviewActivity) : this(millisInFuture, activity as Activity)

    constructor(millisInFuture: Long, activity: EditSavePhotoActivity) : this(millisInFuture, activity as Activity)

    constructor(millisInFuture: Long, activity: SavePhotoActivity) : this(millisInFuture, activity as Activity)

    /**
     * 红包倒计时：时长 [timerDuration]，tick 间隔 1s，每次刷新 txtRedTime。
     */
    constructor(timerDuration: Long, activity: TuringNewPreviewActivity) : this(timerDuration, activity as Activity)

    constructor(millisInFuture: Long, activity: CartoonSaveActivity) : this(millisInFuture, activity as Activity)

    /**
     * Marked internal, so only code in the same module can create a timer for
     * ChangeSavePhotoActivity.
     */
    internal constructor(durationMs: Long, activity: ChangeSavePhotoActivity) : this(durationMs, activity as Activity)

    /**
     * The interval is fixed at 1000 ms, so a 65000 ms duration gives ticks with roughly 65000,
     * 64000 and so on remaining, each formatted by TimeUtils.formatDuration.
     */
    override fun onTick(millisUntilFinished: Long) {
        // Specific screens are matched first. Any other owner falls to the else branch, which
        // casts to BasePreviewActivity.
        when (val activity = owner) {
            is EditSavePhotoActivity -> {
                // For this screen the label is updated only while redPacket is set. It does not
                // check redPacketCountdownTimer, the field that onFinish clears.
                if (activity.redPacket != null) {
                    activity.findViewById<TextView>(R.id.txtRedTime).run {
                        visibility = View.VISIBLE
                        text = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
                    }
                }
            }
            is SavePhotoActivity -> {
                // SavePhotoActivity exposes its timer only through static get and set helpers. A
                // tick is ignored once that reference is null.
                if (SavePhotoActivity.getRedPacketTimer(activity) != null) {
                    activity.findViewById<View>(R.id.txtRedTime).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：" +
                            TimeUtils.getInstance().formatDuration(millisUntilFinished)
                }
            }
            is TuringNewPreviewActivity -> {
                if (TuringNewPreviewActivity.getRedPacketTimer(activity) != null) {
                    activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.txtRedTime).text =
                        "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
                }
            }
            is CartoonSaveActivity -> {
                // Uses an early return in place of an if block, but the effect is the same as in
                // the other branches.
                if (activity.getRedPacketTimer() == null) {
                    return
                }
                activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.txtRedTime).text =
                    "红包倒计时：" + TimeUtils.getInstance().formatDuration(millisUntilFinished)
            }
            is ChangeSavePhotoActivity -> {
                if (activity.redPacketTimer != null) {
                    val view = activity.findViewById<TextView>(R.id.txtRedTime)
                    view.visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：${TimeUtils.getInstance().formatDuration(millisUntilFinished)}"
                }
            }
            else -> {
                // The cast throws for an owner outside the constructor types. The private primary
                // constructor rules such owners out.
                activity as BasePreviewActivity
                if (activity.redPacketTimer == null) {
                    return
                }
                activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.txtRedTime).text = "红包倒计时：" + TimeUtils.getInstance().formatDuration(millisUntilFinished)
            }
        }
    }

    /**
     * Runs once when the time is up. Each branch hides the label and nulls the screen's timer
     * reference, so code that checks the reference sees no active countdown.
     */
    override fun onFinish() {
        when (val activity = owner) {
            is EditSavePhotoActivity -> {
                activity.findViewById<TextView>(R.id.txtRedTime).run {
                    visibility = View.GONE
                    // This sits inside run on the TextView, but it writes the activity's field
                    // because activity is named explicitly.
                    activity.redPacketCountdownTimer = null
                }
            }
            is SavePhotoActivity -> {
                activity.findViewById<View>(R.id.txtRedTime).visibility = View.GONE
                SavePhotoActivity.setRedPacketTimer(activity, null)
            }
            is TuringNewPreviewActivity -> {
                activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
                TuringNewPreviewActivity.setRedPacketTimer(activity, null)
            }
            is CartoonSaveActivity -> {
                activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
                activity.setRedPacketTimer(null)
            }
            is ChangeSavePhotoActivity -> {
                val view = activity.findViewById<TextView>(R.id.txtRedTime)
                view.visibility = View.GONE
                activity.redPacketTimer = null
            }
            else -> {
                activity as BasePreviewActivity
                activity.findViewById<TextView>(R.id.txtRedTime).visibility = View.GONE
                activity.redPacketTimer = null
            }
        }
    }
}
