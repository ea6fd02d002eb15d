/*
 * Wraps the platform AlertDialog so that callers can set OK and Cancel button colors along with
 * the usual title, message and buttons. Because the constructor is private, instances come only
 * from Builder. Builder creates one dialog up front and writes each setting straight into it. In
 * build() it adds any button left unset, using the platform OK or Cancel label. The chosen colors
 * are kept in fields and applied only in show(), once the buttons exist.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.getColor

class TwoButtonAlertDialog private constructor(context: Context) :
    AlertDialog(context) {
    private var okButtonColor: Int = getColor(context, R.color.Text_1)
    private var cancelButtonColor: Int = getColor(context, R.color.Text_1)
    /**
     * Colors are set after super.show() because the positive and negative buttons come from the
     * dialog's inflated views, which show() creates. Each show() reapplies the current colors.
     */
    override fun show() {
        super.show()
        getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(okButtonColor)
        getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelButtonColor)
    }

    /**
     * needCancelButton is fixed for the builder's life. When it is false, every cancel-side call
     * adds no negative button, including the default that build() adds.
     */
    class Builder @JvmOverloads constructor(private val context: Context, private val needCancelButton: Boolean = true) {
        private val twoButtonAlertDialog = TwoButtonAlertDialog(context)
        private var okIsSet = false
        private var cancelIsSet = false

        /**
         * Dialogs start out not cancelable by the back key or an outside touch, and
         * cancelable(true) overrides this.
         */
        init {
            twoButtonAlertDialog.setCancelable(false)
        }

        fun message(s: String?): Builder {
            twoButtonAlertDialog.setMessage(s)
            return this
        }

        fun title(s: String): Builder {
            twoButtonAlertDialog.setTitle(s)
            return this
        }


        fun cancel(s: String?, action: (() -> Unit)?): Builder {
            if (needCancelButton) {
                cancelIsSet = true
                twoButtonAlertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE, s ?: context.getString(android.R.string.cancel),
                    setCallback(action)
                )
            }
            return this
        }

        fun ok(s: String?, action: (() -> Unit)?): Builder {
            okIsSet = true
            twoButtonAlertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE, s ?: context.getString(android.R.string.ok),
                setCallback(action)
            )
            return this
        }

        fun cancelColor(@ColorInt color: Int): Builder {
            twoButtonAlertDialog.cancelButtonColor = color
            return this
        }

        fun okColor(@ColorInt color: Int): Builder {
            twoButtonAlertDialog.okButtonColor = color
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            twoButtonAlertDialog.setCancelable(cancelable)
            return this
        }

        fun setTitle(s: String): Builder = title(s)

        fun setMessage(s: String?): Builder = message(s)

        fun setPositiveButton(s: String?, action: (() -> Unit)?): Builder = ok(s, action)

        fun setNegativeButton(s: String?, action: (() -> Unit)?): Builder = cancel(s, action)

        fun setPositive(s: String?, action: (() -> Unit)?): Builder = ok(s, action)

        fun setNegative(s: String?, action: (() -> Unit)?): Builder = cancel(s, action)

        /**
         * Only the OK button color changes here, and cancelColor() sets the other one.
         */
        fun setColor(@ColorInt color: Int): Builder = okColor(color)

        fun create(): TwoButtonAlertDialog = build()

        /**
         * A null action still yields a listener, so the button is added and clicking it runs
         * nothing.
         */
        private fun setCallback(action: (() -> Unit)?): DialogInterface.OnClickListener {
            return DialogInterface.OnClickListener { _, _ ->
                action?.invoke()
            }
        }

        /**
         * The title is optional (message-only dialogs are built too). Buttons that were not
         * configured get platform OK/Cancel labels and no-op actions. When needCancelButton is
         * false, cancel(null, null) adds nothing, so only OK is shown.
         */
        fun build(): TwoButtonAlertDialog {
            // The flags stop these defaults from replacing a label or action set earlier. Every
            // call returns the same dialog instance.
            if (!okIsSet) ok(null, null)

            if (!cancelIsSet) cancel(null, null)

            return twoButtonAlertDialog
        }
    }

}
