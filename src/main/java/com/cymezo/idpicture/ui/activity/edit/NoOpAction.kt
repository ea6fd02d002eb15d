package com.cymezo.idpicture.ui.activity.edit

/**
 * Shared stateless action that does nothing, for places requiring a () -> Unit.
 */
internal object NoOpAction : () -> Unit {
    fun doNothing() {
    }

    override fun invoke() {
        doNothing()
    }
}
