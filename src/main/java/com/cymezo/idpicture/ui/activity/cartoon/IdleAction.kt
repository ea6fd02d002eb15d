/*
 * Stateless singleton no-op callback; invoking it any number of times has no effect.
 */
package com.cymezo.idpicture.ui.activity.cartoon

internal object IdleAction : () -> Unit { // 什么都不做的空动作。
    override fun invoke() = Unit
}
