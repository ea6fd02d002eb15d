/*
 * Another empty no-argument callback; invoking it does nothing.
 */
package com.cymezo.idpicture.ui.activity.order

internal object VoidAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
