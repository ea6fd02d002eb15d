/*
 * Singleton () -> Unit whose invoke returns Unit with no side effects.
 */
package com.cymezo.idpicture.ui.activity.cartoon

internal object NoOpAction : () -> Unit { // 用单例对象提供一个“什么都不做”的空实现。
    override fun invoke() = Unit
}
