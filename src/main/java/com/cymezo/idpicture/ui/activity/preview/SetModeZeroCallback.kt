/*
 * Zero-argument callback holding one ResizeSaveActivity; every invocation forwards to that
 * activity's setMode with argument 0.
 */
package com.cymezo.idpicture.ui.activity.preview

import functions.NoArgFunction
import kotlin.jvm.internal.Lambda

internal class SetModeZeroCallback(private val activity: ResizeSaveActivity) :
    Lambda<Unit>(0), NoArgFunction {
    override fun invoke() {
        activity.setMode(0)
    }
}
