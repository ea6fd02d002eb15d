/*
 * Function object that runs the wrapped callback each time it is invoked.
 */
package com.cymezo.idpicture.ui.activity.edit

internal class CallbackAction(
    private val callback: () -> Unit
) : () -> Unit {
    fun runCallback() {
        callback()
    }

    override fun invoke() {
        runCallback()
    }
}
