/*
 * Callback that takes an Int, ignores it, and does nothing.
 */
package com.cymezo.idpicture.ui.activity.order

internal object IntNoOpAction : (Int) -> Unit {
	override fun invoke(value: Int) {}
}
