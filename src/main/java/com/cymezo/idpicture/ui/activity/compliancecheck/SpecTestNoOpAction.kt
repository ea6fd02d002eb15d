/*
 * Provides one shared callback whose invocation does nothing.
 */
package com.cymezo.idpicture.ui.activity.compliancecheck

internal object SpecTestNoOpAction : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() = noOp()
}
