/*
 * A single function object that ignores every call and returns nothing.
 */
package com.cymezo.idpicture.ui.activity.preview

object NoOpActionI : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
