package com.cymezo.idpicture.ui.activity.order

/**
 * Callback that does nothing, for places that require an action.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
