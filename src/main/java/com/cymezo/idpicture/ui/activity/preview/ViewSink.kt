/*
 * Shared (View) -> Unit callable that accepts a View and never touches it.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.view.View

internal object ViewSink : (View) -> Unit {
    override fun invoke(view: View) {
        // no-op
    }
}
