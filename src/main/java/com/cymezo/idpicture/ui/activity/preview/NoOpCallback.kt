/*
 * Shared no-argument callable that does nothing, passable wherever a () -> Unit is expected.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
