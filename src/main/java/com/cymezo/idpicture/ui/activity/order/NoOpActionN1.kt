/*
 * Action that does nothing, for places that require a () -> Unit callback.
 */
package com.cymezo.idpicture.ui.activity.order

object NoOpActionN1 : () -> Unit {
	override fun invoke() {
	}
}
