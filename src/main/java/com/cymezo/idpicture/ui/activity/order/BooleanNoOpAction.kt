/*
 * Callback that takes a Boolean, ignores it, and does nothing.
 */
package com.cymezo.idpicture.ui.activity.order

internal object BooleanNoOpAction : (Boolean) -> Unit {
	override fun invoke(value: Boolean) {}
}
