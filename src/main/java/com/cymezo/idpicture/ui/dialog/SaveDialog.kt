/*
 * Stacks an address field and a high-definition checkbox with three buttons. All three get empty
 * handlers in init so the buttons exist. show() then replaces the positive and negative click
 * listeners, because getButton returns them only after super.show(). This bypasses AlertDialog's
 * automatic dismiss for those two buttons. The neutral button keeps AlertDialog's own handling, so
 * the dialog closes after filesListener runs.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Email

/**
 * Sends an order's photos to a computer: by e-mail to the address typed in, or as files handed to
 * another app, in high definition when the box is ticked. Sending by e-mail and cancelling leave
 * closing the dialog to their listeners.
 */
class SaveDialog(context: Context) : AlertDialog(context) {

    /**
     * These are read only at click time, so they may be set before or after show().
     */
    private var sendListener: ((Email) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var filesListener: ((Boolean) -> Unit)? = null

    val emailInput = EditText(context).apply {
        id = R.id.save_dialog_email
        hint = context.getString(R.string.send_to_pc_email_hint)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    val highDefinition = CheckBox(context).apply {
        id = R.id.save_dialog_hd
        text = context.getString(R.string.high_definition)
    }

    init {
        setTitle(context.getString(R.string.send_to_pc))
        // This is 20dp in pixels; at density 3.0 it gives 60px. The bottom padding is 0.
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        setView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(emailInput)
            addView(highDefinition)
        })
        setButton(BUTTON_POSITIVE, context.getString(R.string.send_by_email)) { _, _ -> }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
        // It passes the checkbox state as it is at the moment of the tap.
        setButton(BUTTON_NEUTRAL, context.getString(R.string.send_files)) { _, _ -> filesListener?.invoke(highDefinition.isChecked) }
    }

    override fun show() {
        super.show()
        // The address is read when tapped and trimmed, but it is not checked here.
        getButton(BUTTON_POSITIVE).setOnClickListener { sendListener?.invoke(Email(emailInput.text.toString().trim())) }
        getButton(BUTTON_NEGATIVE).setOnClickListener { cancelListener?.invoke() }
    }

    fun setSendListener(listener: (Email) -> Unit) {
        sendListener = listener
    }

    fun setCancelListener(listener: () -> Unit) {
        cancelListener = listener
    }

    fun setFilesListener(listener: (Boolean) -> Unit) {
        filesListener = listener
    }
}
