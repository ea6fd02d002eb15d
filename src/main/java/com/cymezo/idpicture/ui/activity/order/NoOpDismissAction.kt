/*
 * A function object whose invoke does nothing, for wherever a () -> Unit dismiss callback is
 * required.
 */
package com.cymezo.idpicture.ui.activity.order

object NoOpDismissAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {}

}
