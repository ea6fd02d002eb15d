/*
 * Zero-argument callback holding one ResizeSaveActivity; every invocation forwards to that
 * activity's selectMode with argument 1.
 */
package com.cymezo.idpicture.ui.activity.preview

import functions.NoArgFunction
import kotlin.jvm.internal.Lambda

internal class SetModeOneCallback(private val activity: ResizeSaveActivity) :
    Lambda<Unit>(0), NoArgFunction {
    override fun invoke() {
        activity.selectMode(1)
    }
}
