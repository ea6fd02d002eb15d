/*
 * Shows the string passed to each invocation as a toast through Toasts.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import com.cymezo.idpicture.util.Toasts

class PhotoWebToastAction : (String) -> Unit {
    override fun invoke(it: String) {
        Toasts.show(it)
    }
}
