package com.cymezo.idpicture.ui.activity.order

/**
 * Stateless shared instance for any caller that needs a () -> Unit that does nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
