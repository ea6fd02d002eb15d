/*
 * Provides a single no-argument callback whose invocation has no effect.
 */
package com.cymezo.idpicture.ui.activity.city

internal object VisaListNoOpAction : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() = noOp()
}
