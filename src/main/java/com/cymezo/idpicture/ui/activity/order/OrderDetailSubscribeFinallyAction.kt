/*
 * Shared singleton whose run does nothing, usable wherever an io.reactivex.functions.Action is required.
 */
package com.cymezo.idpicture.ui.activity.order

object OrderDetailSubscribeFinallyAction : io.reactivex.functions.Action {
    override fun run() {

    }

}
