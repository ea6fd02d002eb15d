/*
 * Builds one-button notices: the Builder creates the dialog at once, each setter changes it, and
 * create hands back that instance.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * A notice with a title, a message and one button that runs its action and closes.
 */
class HintDialog private constructor(context: Context) : AlertDialog(context) {

    class Builder(private val context: Context) {
        private val dialog = HintDialog(context)

        fun setTitle(title: CharSequence) = apply { dialog.setTitle(title) }

        fun setMessage(message: CharSequence) = apply { dialog.setMessage(message) }

        fun setPositive(text: CharSequence, action: () -> Unit) = apply {
            // A second call replaces the button. AlertDialog closes itself after the action runs.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, text) { _, _ -> action() }
        }

        fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

        /**
         * This does not show the dialog; the caller calls show.
         */
        fun create(): HintDialog = dialog
    }
}
