/*
 * Single shared no-argument callback whose invocation has no effect.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object NoOpCloseAction : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
