package com.cymezo.idpicture.ui.activity.order

/**
 * Shared stateless callback for places that need an action but should do nothing.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
