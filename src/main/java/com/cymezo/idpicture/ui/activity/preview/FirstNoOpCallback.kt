package com.cymezo.idpicture.ui.activity.preview

import functions.NoArgFunction
import kotlin.jvm.internal.Lambda

/**
 * Stateless singleton with arity 0; calling invoke has no effect.
 */
internal object FirstNoOpCallback : Lambda<Unit>(0), NoArgFunction {
    override fun invoke() {
    }
}
