/*
 * Zero-argument callback with an empty body, so invoking it has no effect.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object EmptyCloseAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
