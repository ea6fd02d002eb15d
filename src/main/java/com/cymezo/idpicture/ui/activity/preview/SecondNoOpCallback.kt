/*
 * Stateless singleton zero-argument callback, declared with arity 0, whose invoke has no effect.
 */
package com.cymezo.idpicture.ui.activity.preview

import kotlin.jvm.internal.Lambda

internal object SecondNoOpCallback : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
    }
}
