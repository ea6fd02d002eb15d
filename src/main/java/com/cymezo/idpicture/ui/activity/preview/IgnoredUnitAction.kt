/*
 * A callback that does nothing, for callers that need a no-argument action.
 */
package com.cymezo.idpicture.ui.activity.preview

object IgnoredUnitAction : () -> Unit {
    fun doNothing() {}
    override fun invoke() = doNothing()
}
