/*
 * Shared singleton whose run does nothing, usable wherever an f.a.x0.a_2 is required.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeFinallyAction : f.a.x0.a_2 {
    override fun run() {

    }

}
