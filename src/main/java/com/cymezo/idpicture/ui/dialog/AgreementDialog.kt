/*
 * Builds the agreement dialog once, in its constructor. The agreement name inside the text becomes
 * a tappable span that calls the url listener, and the two buttons report true or false to the
 * confirm listener. Both listeners are read only when tapped, so they may be set after
 * construction.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R

/**
 * Asks the buyer to agree to the card agreement before paying. The agreement's name in the text
 * opens it through the url listener; agree and disagree report true and false to the confirm
 * listener.
 */
class AgreementDialog(context: Context) : AlertDialog(context) {

    interface UrlClickListener {
        fun url()
    }

    private var confirmListener: ((Boolean) -> Unit)? = null
    private var urlClickListener: UrlClickListener? = null

    init {
        val text = context.getString(R.string.agreement_text)
        val name = context.getString(R.string.agreement_name)
        // When the name does not occur in the text, indexOf gives -1 and the text is shown without
        // a link.
        val start = text.indexOf(name)
        val spannable = SpannableString(text)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    urlClickListener?.url()
                }
            }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // This is 20 dp in pixels: at density 3 it is 60 px. The bottom stays 0 because the
        // buttons follow.
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        setView(TextView(context).apply {
            setPadding(padding, padding, padding, 0)
            this.text = spannable
            // Without LinkMovementMethod the span would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        })
        setButton(BUTTON_POSITIVE, context.getString(R.string.agreement_agree)) { _, _ -> confirmListener?.invoke(true) }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.agreement_disagree)) { _, _ -> confirmListener?.invoke(false) }
    }

    fun setConfirmListener(listener: (Boolean) -> Unit) {
        confirmListener = listener
    }

    fun setUrlClickListener(listener: UrlClickListener) {
        urlClickListener = listener
    }
}
