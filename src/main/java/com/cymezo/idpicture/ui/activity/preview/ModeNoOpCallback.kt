/*
 * Stateless singleton zero-argument callback; invoking it has no effect and returns Unit.
 */
package com.cymezo.idpicture.ui.activity.preview

import kotlin.jvm.internal.Lambda

internal object ModeNoOpCallback : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
    }
}
