/*
 * Supplies one shared callback that does nothing when invoked.
 */
package com.cymezo.idpicture.ui.activity.city

internal object CountryNoOpAction : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() = noOp()
}
