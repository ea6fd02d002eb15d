/*
 * Zero-argument Unit function singleton; invoke forwards to doNothing, whose body is empty.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailNoOpLambda : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }

}
