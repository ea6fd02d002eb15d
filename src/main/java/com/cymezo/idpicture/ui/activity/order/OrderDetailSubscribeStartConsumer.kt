/*
 * Shared singleton whose 晚 accepts an f.a.u0.c_2 value and ignores it.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeStartConsumer : f.a.x0.g_2<f.a.u0.c_2> {
    override fun 晚(it: f.a.u0.c_2) {

    }

}
