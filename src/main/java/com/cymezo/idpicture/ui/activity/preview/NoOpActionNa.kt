/*
 * A stateless singleton usable as an empty () -> Unit handler.
 */
package com.cymezo.idpicture.ui.activity.preview

object NoOpActionNa : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
