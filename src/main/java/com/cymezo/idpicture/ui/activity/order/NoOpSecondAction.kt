/*
 * A single stateless instance whose invoke does nothing; it can be passed wherever a callback is
 * required.
 */
package com.cymezo.idpicture.ui.activity.order

object NoOpSecondAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
