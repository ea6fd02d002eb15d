/*
 * Singleton () -> Unit callback; calling it has no effect.
 */
package com.cymezo.idpicture.ui.activity.takephoto

/**
 * 空操作的 lambda。
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // intentionally no-op
        doNothing()
    }

    /**
     * Silences the empty-body lint warning.
     */
    @Suppress("EmptyFunctionBlock")
    private fun doNothing() { }
}
