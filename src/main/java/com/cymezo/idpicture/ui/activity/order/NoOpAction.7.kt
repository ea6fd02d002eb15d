package com.cymezo.idpicture.ui.activity.order

/**
 * Does nothing; fills a slot that requires a callback.
 */
internal object NoOpAction : () -> Unit {
	override fun invoke() {}
}
