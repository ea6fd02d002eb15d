/*
 * Invoking it does nothing; it only satisfies the Function0<Unit> type.
 */
package com.cymezo.idpicture.ui.activity.spec

internal object NoOpPhoto2Action : Function0<Unit> {
    override fun invoke() {}
}
