/*
 * String callback that ignores its argument and does nothing when invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

internal object EmptyStringCallback : (String) -> Unit {
    override fun invoke(p1: String) {
        // intentionally empty
    }
}
