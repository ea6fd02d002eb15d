package com.cymezo.idpicture.ui.activity.preview

/**
 * A shared callback for places where no action is wanted.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
