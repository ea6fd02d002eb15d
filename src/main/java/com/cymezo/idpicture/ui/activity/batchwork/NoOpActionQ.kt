/*
 * Callback that does nothing when invoked, for no-argument action slots.
 */
package com.cymezo.idpicture.ui.activity.batchwork

object NoOpActionQ : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
