/*
 * Shared singleton whose run method does nothing each time it is called.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeCompleteAction : io.reactivex.functions.Action {
    override fun run() {

    }

}
