package com.cymezo.idpicture.util.validator

/**
 * Accepts any input that is not blank (the recipient's name).
 */
class DialogCallback : InputValidator {
    override fun validate(input: String): Boolean = input.isNotBlank()
}
