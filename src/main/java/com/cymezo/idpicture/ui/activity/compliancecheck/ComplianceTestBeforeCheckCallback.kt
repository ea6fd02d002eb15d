/*
 * Updates a held ComplianceTestBeforeActivity when an image check finishes. On success it clears
 * the result list, selects the first tab, recolors the line and name views to the same green,
 * refreshes the adapter, shows the result and score, then resets the handler and sends it message
 * 2. On error it shows the message as a toast, re-enables the shoot and save buttons, and switches
 * the layout back from the preview views to the scroll area and animation.
 */
package com.cymezo.idpicture.ui.activity.compliancecheck

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.airbnb.lottie.LottieAnimationView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.ImageCheckResult
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.view.maskEdit.ImageCheckCallback

internal class ComplianceTestBeforeCheckCallback(
    private val activity: ComplianceTestBeforeActivity
) : ImageCheckCallback {
    override fun onSuccess(re: ImageCheckResult) {
        activity.hideLoading()
        activity.resultList().clear()
        activity.selectTab(0)
        activity.findViewById<View>(R.id.line).setBackgroundColor(Color.parseColor("#00BD88"))
        activity.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor("#00BD88"))
        activity.adapter()?.notifyDataSetChanged()
        activity.showResult(re)
        activity.showScore(re.resultCode())
        // Removing every pending callback and message first leaves message 2 as the only one
        // queued on this handler.
        activity.handler()?.removeCallbacksAndMessages(null)
        activity.handler()?.sendEmptyMessage(2)
    }

    override fun onError(re: String) {
        // hideLoading runs first on both paths, so the loading state ends whatever the outcome.
        activity.hideLoading()
        Toasts.show(re)
        activity.findViewById<TextView>(R.id.shoot).isEnabled = true
        activity.findViewById<TextView>(R.id.save).isEnabled = true
        activity.findViewById<NestedScrollView>(R.id.scroll_view).visibility = View.VISIBLE
        activity.findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.contain).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.preview).visibility = View.GONE
        activity.findViewById<RelativeLayout>(R.id.preContain).visibility = View.GONE
    }
}
