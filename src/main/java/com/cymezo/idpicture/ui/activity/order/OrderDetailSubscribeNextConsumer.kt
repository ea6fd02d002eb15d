/*
 * Shared singleton implementing 晚 for f.a.u0.c_2 values; every call is discarded.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeNextConsumer : f.a.x0.g_2<f.a.u0.c_2> {
    override fun 晚(it: f.a.u0.c_2) {

    }

}
