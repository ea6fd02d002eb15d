package com.cymezo.idpicture.ui.activity.order

/**
 * Its only method has no effect and returns nothing.
 * Callback that does nothing, for places that require an action.
 * Shared empty callback for dialog buttons that need no action.
 * Stateless singleton for callback slots that must run nothing.
 * Stateless shared instance for any caller that needs a () -> Unit that does nothing.
 * Shared stateless callback for places that need an action but should do nothing.
 * Does nothing; fills a slot that requires a callback.
 */
object NoOpAction : () -> Unit {
    fun doNothing() {
        // no-op
    }

    override fun invoke() {
        doNothing()
        // Intentionally empty
    }
}
