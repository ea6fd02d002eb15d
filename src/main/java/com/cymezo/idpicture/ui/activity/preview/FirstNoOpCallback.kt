/*
 * Stateless singleton zero-argument callback whose invoke does nothing and returns Unit.
 */
package com.cymezo.idpicture.ui.activity.preview

import kotlin.jvm.internal.Lambda

internal object FirstNoOpCallback : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
    }
}
