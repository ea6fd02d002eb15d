/*
 * Builds an amount dialog from the shared input layout in its constructor, so every view exists
 * before it is shown. The title is shown and the message hidden. Confirm checks the typed number
 * and converts it to fen for the listener.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.textfield.TextInputLayout
import com.cymezo.idpicture.R

/**
 * Lets the buyer type an amount in yuan. Confirm passes it in fen (hundredths) to the amount
 * listener and leaves the dialog open; the caller closes it once the purchase is done.
 */
class CustomBuyDialog(context: Context) : AppCompatDialog(context, R.style.normal_dialog) {

    private var customAmountListener: ((Long) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_input)
        findViewById<TextView>(R.id.input_title)!!.apply {
            setText(R.string.recharge_customize)
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.input_message)!!.visibility = View.GONE
        val inputLayout = findViewById<TextInputLayout>(R.id.input_layout)!!
        inputLayout.hint = context.getString(R.string.custom_buy_hint)
        val input = findViewById<EditText>(R.id.input_edit)!!
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        findViewById<Button>(R.id.input_cancel)!!.setOnClickListener { cancel() }
        findViewById<Button>(R.id.input_confirm)!!.setOnClickListener {
            // Empty or unparsable text gives null and, like zero, shows the error instead of
            // calling the listener.
            val yuan = input.text.toString().toDoubleOrNull()
            if (yuan == null || yuan <= 0) {
                inputLayout.error = context.getString(R.string.custom_buy_error)
            } else {
                inputLayout.error = null
                // Rounding rather than truncating keeps 12.34 at 1234 fen even when the double
                // product falls just below it. A valid entry also clears any earlier error.
                customAmountListener?.invoke(Math.round(yuan * 100))
            }
        }
    }

    fun setCustomAmountListener(listener: (Long) -> Unit) {
        customAmountListener = listener
    }
}
