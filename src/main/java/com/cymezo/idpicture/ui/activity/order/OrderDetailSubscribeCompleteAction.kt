/*
 * Shared singleton whose run method does nothing each time it is called.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeCompleteAction : f.a.x0.a_2 {
    override fun run() {

    }

}
