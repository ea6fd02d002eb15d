/*
 * Singleton callback that records a click through recordClick with a fixed id.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.recordClick

internal object TrackClickEventAction : () -> Unit {
    fun run() {
        recordClick("200")
    }

    override fun invoke() = run()
}
