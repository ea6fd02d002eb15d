/*
 * Callable with an empty body; invoking it has no effect and returns Unit.
 */
package com.cymezo.idpicture.ui.activity.spec

internal object NoOpPhoto1Action : Function0<Unit> {
    override fun invoke() {}
}
