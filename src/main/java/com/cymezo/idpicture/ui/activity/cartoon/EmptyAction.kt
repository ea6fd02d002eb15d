/*
 * Shared no-argument callback that does nothing, for slots needing a () -> Unit.
 */
package com.cymezo.idpicture.ui.activity.cartoon

internal object EmptyAction : () -> Unit { // 用单例对象提供一个“什么都不做”的空实现。
    override fun invoke() = Unit
}
