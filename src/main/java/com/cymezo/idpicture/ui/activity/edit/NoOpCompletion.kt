/*
 * A second RxJava Action with an empty body, so running it has no effect.
 */
package com.cymezo.idpicture.ui.activity.edit

import io.reactivex.functions.Action

object NoOpCompletion : Action {
    override fun run() {
    }
}
