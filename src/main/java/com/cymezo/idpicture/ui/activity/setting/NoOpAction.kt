/*
 * An Rx Action whose run does nothing, for streams needing an empty callback.
 */
package com.cymezo.idpicture.ui.activity.setting

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
        // Do nothing
    }
}
