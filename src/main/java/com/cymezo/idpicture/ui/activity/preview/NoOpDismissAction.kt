package com.cymezo.idpicture.ui.activity.preview

/**
 * A dismiss callback that does nothing on purpose.
 * Dismiss callback that does nothing; one shared instance for all callers.
 */
internal object NoOpDismissAction : () -> Unit {
    fun run() = Unit

    override fun invoke() {
        // intentionally empty
        run()
    }
}
