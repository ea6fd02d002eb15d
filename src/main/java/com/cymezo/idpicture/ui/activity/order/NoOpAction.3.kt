package com.cymezo.idpicture.ui.activity.order

/**
 * Shared empty callback for dialog buttons that need no action.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
