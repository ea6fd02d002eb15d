/*
 * Singleton no-op callback that ignores calls and holds no state.
 */
package com.cymezo.idpicture.ui.activity.cartoon

internal object StubAction : () -> Unit { // 什么都不做的空动作。
    override fun invoke() = Unit
}
