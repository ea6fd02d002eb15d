package com.cymezo.idpicture.util.validator

/**
 * Accepts an 11-digit mainland mobile number starting with 1.
 */
class PhoneInputValidator : InputValidator {
    override fun validate(input: String): Boolean = input.trim().matches(Regex("^1\\d{10}$"))
}
