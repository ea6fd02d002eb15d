/*
 * A full-screen popup that plays the popup.json Lottie animation once, then reveals a formatted
 * amount and closes itself. The reveal is driven by the animation's update listener and guarded by
 * loadAnim. Both the normal and the error path call onButton and then dismiss, and the dismiss
 * override runs action before the popup closes.
 */
package com.cymezo.idpicture.ui.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.FormatUtil
import com.lxj.xpopup.impl.FullScreenPopupView
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class ImageRedEnvelopeBgCloseDialog(context: Context, val value: Int) : FullScreenPopupView(context) {

    /**
     * Run by dismiss before the popup's own dismissal, so it fires on every close path, including
     * the automatic one.
     */
    var action: (() -> Unit)? = null

    /**
     * Invoked just before the automatic dismiss, whether the reveal succeeded or threw.
     */
    var onButton: (() -> Unit)? = null
    override fun dismiss() {
        action?.invoke()
        super.dismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bg_red_image
    }

    override fun getMaxWidth(): Int {
        return QMUIDisplayHelper.getScreenWidth(context)
    }

    /**
     * Set when the reveal starts because the update listener fires every frame and the reveal must
     * run only once.
     */
    private var loadAnim = false

    override fun onCreate() {
        super.onCreate()
        // Both texts stay hidden until the animation passes 80 percent.
        findViewById<TextView>(R.id.txtTip).isVisible = false
        findViewById<TextView>(R.id.txtValue).isVisible = false
        (findViewById<TextView>(R.id.txtValue).layoutParams as RelativeLayout.LayoutParams).apply {
            // Margin is 24 percent of screen width; a 1080 px screen gives 259 px.
            topMargin = (QMUIDisplayHelper.getScreenWidth(context) * 0.24).toInt()

        }.also { findViewById<TextView>(R.id.txtValue).layoutParams = it }
        val dialog = this
        findViewById<LottieAnimationView>(R.id.lotteieRedPackage).run {
            setAnimation("popup.json")
            loop(false)
            playAnimation()
            // Reveal the amount once most of the animation has played, then close shortly after
            addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
                if (it.animatedFraction> 0.8f && !loadAnim) {
                    try {
                        loadAnim = true
                        dialog.findViewById<TextView>(R.id.txtTip).isVisible = true
                        dialog.findViewById<TextView>(R.id.txtValue).isVisible = true
                        dialog.findViewById<TextView>(R.id.txtValue).text = FormatUtil.formatAmount(value, false).toString()
                        // Closes the popup 1000 ms after the amount appears.
                        dialog.postDelayed({
                            onButton?.invoke()
                            dismiss()
                        }, 500 * 2L)
                    } catch (e: Exception) {
                        loadAnim = true
                        onButton?.invoke()
                        dismiss()
                    }
                }
            })
        }

    }
}
