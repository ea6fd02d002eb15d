package com.cymezo.idpicture.ui.activity.order

/**
 * Shared singleton callback with no parameters that does nothing when invoked.
 */
internal object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
