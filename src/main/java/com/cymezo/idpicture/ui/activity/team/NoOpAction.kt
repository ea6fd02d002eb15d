/*
 * Invoking this callable does nothing; NO_OP is one shared instance.
 */
package com.cymezo.idpicture.ui.activity.team

class NoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    // Intentionally empty.
    fun doNothing() {
    }

    companion object{
        val NO_OP = NoOpAction()
    }
}
