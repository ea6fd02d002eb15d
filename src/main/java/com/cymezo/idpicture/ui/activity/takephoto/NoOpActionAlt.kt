/*
 * Singleton () -> Unit whose invoke calls an empty method, so it does nothing.
 */
package com.cymezo.idpicture.ui.activity.takephoto

internal object NoOpActionAlt : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    @Suppress("EmptyFunctionBlock")
    private fun doNothing() { }
}
