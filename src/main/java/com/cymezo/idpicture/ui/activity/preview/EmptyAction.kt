package com.cymezo.idpicture.ui.activity.preview

/**
 * Zero-argument callback that does nothing; one instance is shared.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
