/*
 * A zero-argument function returning Unit that does nothing when invoked.
 */
package com.cymezo.idpicture.ui.activity.setting

internal object NoOpFunction : Function0<Unit> {
    override fun invoke() {
        // Do nothing
    }
}
