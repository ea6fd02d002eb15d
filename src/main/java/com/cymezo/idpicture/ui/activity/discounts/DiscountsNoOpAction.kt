/*
 * Supplies a single no-argument callback that has no effect.
 */
package com.cymezo.idpicture.ui.activity.discounts

internal object DiscountsNoOpAction : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() = noOp()
}
