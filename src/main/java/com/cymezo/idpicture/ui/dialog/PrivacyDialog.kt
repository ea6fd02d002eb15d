/*
 * Non-cancelable, centred dialog fragment showing a privacy notice with clickable links and agree
 * and disagree buttons, reporting each choice to one registered listener. onViewCreated fills in
 * the text and wires up the buttons, onStart styles the window, and the two link spans call back
 * through the same listener.
 */
package com.cymezo.idpicture.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cymezo.idpicture.R

@SuppressLint("SetTextI18n")
class PrivacyDialog : DialogFragment() {
    companion object {
        /**
         * Created lazily once, so every caller shares one fragment along with its listener.
         */
        val instance: PrivacyDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PrivacyDialog() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dialog_privacy, container, false)


    override fun onStart() {
        super.onStart()

        // Set here so that back presses and outside taps do not close it. The window is centred at
        // content size over a transparent background.
        isCancelable = false
        dialog!!.window!!.apply {
            attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }.let { attributes = it }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = SpannableStringBuilder(
            "       亲爱的用户您好!我们非常重视您的个人信息和隐私保护，为了方便您了解相关内容，我们将通过《隐私协议》向您说明。请您在使用产品前仔细阅读《隐私协议》了解详细信息。 " + "如您同意，请点击”同意并继续“开始接受我们的服务。"
        )
        // The offsets are character indices into the string above, leading spaces included, so any
        // change to the text moves which characters become links.
        content.setSpan(OnTextClick(), 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(OnTextClick(), 73, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // not respond.
        requireView().findViewById<TextView>(R.id.privacy).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.privacy).text = content

        // Disagree leaves the dialog open; only agree dismisses it.
        requireView().findViewById<TextView>(R.id.disagree).setOnClickListener {
            onPrivacyClickListener?.onDisagree()
        }
        requireView().findViewById<TextView>(R.id.agree).setOnClickListener {
            onPrivacyClickListener?.onAgree()
            dismiss()
        }
    }

    private var onPrivacyClickListener: OnPrivacyClickListener? = null

    fun setOnPrivacyClickListener(onPrivacyClickListener: OnPrivacyClickListener) {
        this.onPrivacyClickListener = onPrivacyClickListener
    }

    /**
     * Inner class so both spans can reach the outer listener. Each span calls url() and is drawn
     * in the primary colour without an underline.
     */
    private inner class OnTextClick : ClickableSpan() {
        override fun onClick(widget: View) {
            onPrivacyClickListener?.url()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context!!, R.color.Primary)
            ds.isUnderlineText = false //去掉下横线
        }
    }

    interface OnPrivacyClickListener {
        fun url()
        fun onAgree()
        fun onDisagree()
    }
}
