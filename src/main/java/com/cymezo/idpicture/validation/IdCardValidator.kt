/*
 * Checks an ID card number only by trimmed length against a maximum (18 by default), showing a
 * toast when it is too long. Empty input passes.
 */
package com.cymezo.idpicture.validation

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.Toasts

class IdCardValidator : Validator {
    private var maxLength: Int = 18

    private fun checkLength(input: String): Boolean {
        return input.length <= maxLength
    }

    override fun validate(input: String): Boolean {
        val idCardNum = input.trim()
        val validate = checkLength(idCardNum)

        if (!validate) {
            Toasts.showResource(R.string.tips_input_error_idCardNum)
        }

        return validate
    }

    /**
     * Returns the validator itself so the limit can be set in a chained call.
     */
    fun setMaxLength(maxLength: Int) = this.apply {
        this.maxLength = maxLength
    }
}
