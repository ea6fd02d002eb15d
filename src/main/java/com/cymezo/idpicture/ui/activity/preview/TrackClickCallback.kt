/*
 * Stateless no-argument callback that reports a click to trackClick with the code "200".
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.trackClick

private object TrackClickCallback : () -> Unit {
    override fun invoke() {
        trackClick("200")
    }
}
