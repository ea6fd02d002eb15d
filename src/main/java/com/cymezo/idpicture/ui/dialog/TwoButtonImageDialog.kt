/*
 * Shows a custom-layout dialog with an optional image, a title, an optional message and two text
 * buttons. Builder writes each choice into fields of a single dialog created up front. Nothing
 * touches the views until show(). After super.show() has run onCreate and inflated the layout,
 * show() copies colors, labels, image, title and message into the views and wires the buttons. The
 * title must be set through Builder before show(), because it is a lateinit field.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.getColor

class TwoButtonImageDialog private constructor(val activity: Context) :
    Dialog(activity, R.style.normal_dialog) {
    private var okButtonColor: Int = getColor(context, R.color.Text_1)

    private var cancelButtonColor: Int = getColor(context, R.color.Text_1)

    private var negativeAction: (() -> Unit)? = null
    private var positiveAction: (() -> Unit)? = null
    private var negativeString: String? = context.getString(android.R.string.cancel)
    private var positiveString: String? = context.getString(android.R.string.ok)
    /**
     * show() reads this without a check, so showing a dialog whose builder never called title()
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleString: String
    private var messageString: String? = null

    private var resId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_two_button)
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.positive).setTextColor(okButtonColor)
        findViewById<TextView>(R.id.negative).setTextColor(cancelButtonColor)
        // With no image resource, the image view is removed from the layout rather than left
        // blank.
        if (resId == null) {
            findViewById<ImageView>(R.id.image).visibility = View.GONE
        } else {
            // The !! is needed because resId is a mutable property, so the null check above does
            // not smart-cast it.
            findViewById<ImageView>(R.id.image).setImageResource(resId!!)
        }

        findViewById<TextView>(R.id.positive).run {
            text = positiveString
            // Each button runs its action, if there is one, and then always dismisses the dialog,
            // so actions need not dismiss it themselves.
            setOnClickListener {
                positiveAction?.invoke()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.negative).run {
            text = negativeString
            setOnClickListener {
                negativeAction?.invoke()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.title).text = titleString
        if (messageString == null) {
            findViewById<TextView>(R.id.message).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.message).text = messageString
        }
    }

    class Builder(context: Context) {
        private val twoButtonImageDialog = TwoButtonImageDialog(context)

        init {
            twoButtonImageDialog.setCancelable(false)
        }

        fun message(s: String?): Builder {
            twoButtonImageDialog.messageString = s
            return this
        }

        fun positiveColor(@ColorInt color: Int): Builder {
            twoButtonImageDialog.okButtonColor = color
            return this
        }

        fun title(s: String): Builder {
            twoButtonImageDialog.titleString = s
            return this
        }

        /**
         * A null label here replaces the platform Cancel default instead of falling back to it,
         * unlike the alert builder. The same holds for positive().
         */
        fun negative(s: String?, action: (() -> Unit)?): Builder {
            twoButtonImageDialog.negativeAction = action
            twoButtonImageDialog.negativeString = s
            return this
        }

        fun image(resId: Int): Builder {
            twoButtonImageDialog.resId = resId
            return this
        }

        fun positive(s: String?, action: (() -> Unit)?): Builder {
            twoButtonImageDialog.positiveAction = action
            twoButtonImageDialog.positiveString = s
            return this
        }

        fun negativeColor(@ColorInt color: Int): Builder {
            twoButtonImageDialog.cancelButtonColor = color
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            twoButtonImageDialog.setCancelable(cancelable)
            return this
        }

        /**
         * No defaults are filled in here: unset buttons keep the platform labels and have no
         * action. Repeated calls return the same instance.
         */
        fun build(): TwoButtonImageDialog {
            return twoButtonImageDialog
        }

    }
}
