package com.cymezo.idpicture.ui.activity.preview

/**
 * Shared stateless singleton for slots needing a () -> Unit without effect.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
