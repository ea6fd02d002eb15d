/*
 * Provides one shared callback that does nothing when invoked.
 */
package com.cymezo.idpicture.ui.activity.discounts

internal object HtmlImgNoOpAction : () -> Unit {
    private fun noOp() {
    }

    override fun invoke() = noOp()
}
