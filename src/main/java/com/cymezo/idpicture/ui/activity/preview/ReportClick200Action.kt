/*
 * Two callbacks for click "200": invoking the object logs it, while the property reports it.
 */
package com.cymezo.idpicture.ui.activity.preview

import com.cymezo.idpicture.util.logClick
import com.cymezo.idpicture.util.reportClick

object ReportClick200Action : () -> Unit {
    override fun invoke() {
        logClick("200")
    }

    internal val reportClick200Action = {
        reportClick("200")
    }
}
