/*
 * Shared no-argument callable with an empty body, passable where a () -> Unit is expected.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object NoOpTask : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
