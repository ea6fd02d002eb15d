/*
 * Splits a numeric code into its quotient and remainder by 499 and reports which of three fixed
 * pairs it matches; a non-numeric string makes the constructor throw NumberFormatException.
 */
package com.cymezo.idpicture.util

/**
 * 检查验证码值
 */
class CodeChecker(codeString: String) {

    private val quotient: Int // 商
    private val remainder: Int // 余

    init {
        val code = codeString.toInt()
        // For example, 1000 gives quotient 2 and remainder 2, which matches none of the kinds.
        quotient = code / 499
        remainder = code % 499
    }

    val isKindOne: Boolean
        get() = quotient == 12 && remainder == 13

    val isKindTwo: Boolean
        get() = quotient == 16 && remainder == 16

    val isKindThree: Boolean
        get() = quotient == 18 && remainder == 18

}
