package com.cymezo.idpicture.ui.dialog

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog

/**
 * Warns before photos are saved a certain way: a title, a message and two buttons whose labels
 * and listeners the caller sets, also after the dialog is shown; setColor colours the confirm
 * button.
 */
class SaveModeDialog(context: Context) : AlertDialog(context) {

    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var confirmColor: Int? = null

    var confirmText: String = context.getString(android.R.string.ok)
        set(value) {
            field = value
            getButton(BUTTON_POSITIVE)?.text = value
        }

    var cancelText: String = context.getString(android.R.string.cancel)
        set(value) {
            field = value
            getButton(BUTTON_NEGATIVE)?.text = value
        }

    init {
        setMessage("")
        // The buttons keep the dialog open; each listener decides whether to dismiss it.
        setButton(BUTTON_POSITIVE, confirmText) { _, _ -> }
        setButton(BUTTON_NEGATIVE, cancelText) { _, _ -> }
    }

    override fun show() {
        super.show()
        getButton(BUTTON_POSITIVE).text = confirmText
        getButton(BUTTON_NEGATIVE).text = cancelText
        confirmColor?.let { getButton(BUTTON_POSITIVE).setTextColor(it) }
        getButton(BUTTON_POSITIVE).setOnClickListener { confirmListener?.invoke() }
        getButton(BUTTON_NEGATIVE).setOnClickListener { cancelListener?.invoke() }
    }

    fun setConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    fun setCancelListener(listener: () -> Unit) {
        cancelListener = listener
    }

    fun setMessage(message: String) = super.setMessage(message)

    fun setTitle(title: String) = super.setTitle(title)

    fun setColor(@ColorInt color: Int) {
        confirmColor = color
        getButton(BUTTON_POSITIVE)?.setTextColor(color)
    }
}
