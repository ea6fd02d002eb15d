package com.cymezo.idpicture.util.dialog

import com.cymezo.idpicture.validation.Validator

/**
 * Accepts any input that is not blank (the invite code).
 */
class DialogCallback : Validator {
    override fun validate(input: String): Boolean = input.isNotBlank()
}
