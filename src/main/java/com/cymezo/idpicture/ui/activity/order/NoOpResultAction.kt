/*
 * Callback with no parameters and an empty body, so invoking it does nothing.
 */
package com.cymezo.idpicture.ui.activity.order

internal object NoOpResultAction : () -> Unit {
	override fun invoke() {}
}
