/*
 * Inclusive bounds on an amount, shared by RechargeDialog's check and hint.
 */
package com.cymezo.idpicture.ui.dialog

object AmountLimits {
    const val MIN_AMOUNT = 0.01f
    const val MAX_AMOUNT = 1000000f
}
