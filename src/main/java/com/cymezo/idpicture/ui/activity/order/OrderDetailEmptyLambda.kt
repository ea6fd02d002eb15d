/*
 * Zero-argument singleton function whose invoke calls the empty doNothing, so it has no effect.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailEmptyLambda : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }

}
