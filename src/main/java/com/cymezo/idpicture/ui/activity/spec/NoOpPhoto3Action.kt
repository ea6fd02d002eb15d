/*
 * An empty Function0<Unit>: calling invoke changes no state and simply returns.
 */
package com.cymezo.idpicture.ui.activity.spec

internal object NoOpPhoto3Action : Function0<Unit> {
    override fun invoke() {}
}
