/*
 * Empty String callback; the received string is ignored.
 */
package com.cymezo.idpicture.ui.activity.order

internal object NoOpStringAction : (String) -> Unit {
    override fun invoke(it: String) {
        // no-op
    }
}
