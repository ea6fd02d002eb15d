/*
 * Parameterless action that does one thing: it records a click with the code "200".
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick as logClick

internal object ClickTrackingAction : () -> Unit {
    override fun invoke() {
        logClick("200")
    }
}
