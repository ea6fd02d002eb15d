package com.cymezo.idpicture.ui.activity.preview

/**
 * Dismiss callback that does nothing; one shared instance for all callers.
 */
internal object NoOpDismissAction : () -> Unit {
    fun run() = Unit

    override fun invoke() = run()
}
