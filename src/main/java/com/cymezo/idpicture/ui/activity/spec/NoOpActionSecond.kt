/*
 * Function object whose invocation does nothing, for slots needing a no-argument callback.
 */
package com.cymezo.idpicture.ui.activity.spec

object NoOpActionSecond : () -> Unit {
    override fun invoke() = doNothing()
    fun doNothing() {
    }
}
