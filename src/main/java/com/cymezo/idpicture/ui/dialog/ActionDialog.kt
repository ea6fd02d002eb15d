package com.cymezo.idpicture.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A question with a confirm and a cancel action. The actions are built with the dialog and close
 * it themselves, so the buttons don't.
 */
class ActionDialog(context: Context) : AlertDialog(context) {

    private var confirmAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null

    init {
        setMessage("")
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }

    override fun show() {
        super.show()
        getButton(BUTTON_POSITIVE).setOnClickListener { confirmAction?.invoke() }
        getButton(BUTTON_NEGATIVE).setOnClickListener { cancelAction?.invoke() }
    }

    fun setMessage(message: String) = super.setMessage(message)

    fun setConfirmAction(action: () -> Unit) {
        confirmAction = action
    }

    fun setCancelAction(action: () -> Unit) {
        cancelAction = action
    }
}
