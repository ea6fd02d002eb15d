/*
 * Dialog that asks for an amount of money and limits typing to two decimal places. It passes the
 * raw text to onConfirm only when the text parses as a number within AmountLimits. Otherwise a
 * toast shows the same range message that also serves as the field hint.
 */
package com.cymezo.idpicture.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Toasts

class RechargeDialog(
    val activity: Context
) : Dialog(activity, R.style.normal_dialog) {
    var onConfirm: ((String) -> Unit)? = null

    /**
     * Fills input_money_error with MIN_AMOUNT and MAX_AMOUNT as float arguments, so the hint and
     * the error toast always match.
     */
    private fun buildInputErrorString(): String {
        return activity.getString(R.string.input_money_error,
            AmountLimits.MIN_AMOUNT, AmountLimits.MAX_AMOUNT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.recharge_dialog)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        findViewById<EditText>(R.id.input).addTextChangedListener(DecimalInputWatcher())
        findViewById<EditText>(R.id.input).hint = buildInputErrorString()

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            val input = findViewById<EditText>(R.id.input).text.toString()
            if (validateInput(input)) {
                onConfirm?.invoke(input)
            } else {
                Toasts.show(buildInputErrorString())
            }
        }
    }

    private fun validateInput(input: String): Boolean {
        return try {
            val f = input.toDouble()
            // Both bounds are inclusive: "0.01" passes, while "0" and "1000000.5" fail. Empty or
            // non-numeric text throws and yields false.
            f >= AmountLimits.MIN_AMOUNT && f <= AmountLimits.MAX_AMOUNT
        } catch (e: NumberFormatException) {
            return false
        }

    }

    class DecimalInputWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s?.apply {
                val decimalIndex = s.toString().indexOf(".")
                // When a dot is present, more than two characters after it cause the last
                // character to be deleted. For example, "1.234" has length 5 and its dot at 1, and
                // 5 - 1 = 4 > 3, so it becomes "1.23".
                if (decimalIndex != -1 && (length - decimalIndex) > 3) {
                    delete(length - 1, length)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // deliberately empty
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // deliberately empty
        }
    }
}
