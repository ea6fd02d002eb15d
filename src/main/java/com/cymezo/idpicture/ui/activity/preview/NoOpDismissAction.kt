package com.cymezo.idpicture.ui.activity.preview

/**
 * A dismiss callback that does nothing on purpose.
 */
internal object NoOpDismissAction : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
