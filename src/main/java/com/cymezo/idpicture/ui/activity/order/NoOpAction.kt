package com.cymezo.idpicture.ui.activity.order

/**
 * Its only method has no effect and returns nothing.
 */
object NoOpAction {
    fun doNothing() {
        // no-op
    }
}
