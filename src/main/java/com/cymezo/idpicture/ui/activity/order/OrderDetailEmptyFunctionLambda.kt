/*
 * Singleton zero-argument function; invoking it only calls the empty doNothing method.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailEmptyFunctionLambda : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }

}
