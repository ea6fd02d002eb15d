/*
 * Holds three private integer state constants in a class that cannot be instantiated.
 */
package com.cymezo.idpicture.ui.activity.pay

internal class PayCodes private constructor() {
    companion object {
        private const val STATE_ONE: Int = 1
        private const val STATE_TWO: Int = 2
        private const val STATE_THREE: Int = 3
    }
}
