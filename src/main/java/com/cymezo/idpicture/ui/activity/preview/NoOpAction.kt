package com.cymezo.idpicture.ui.activity.preview

/**
 * A shared callback for places where no action is wanted.
 * Shared stateless singleton for slots needing a () -> Unit without effect.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // intentionally empty
        // no-op
    }

    /**
     * Does nothing; a shared placeholder where a no-argument action is required.
     */
    internal val NO_OP_ACTION: () -> Unit = {}
}
