package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.logClick

/**
 * Logs click "200" on every call; stateless, so one shared object suffices.
 */
object ReportClick200Action : () -> Unit {
    override fun invoke() {
        logClick("200")
    }
}
