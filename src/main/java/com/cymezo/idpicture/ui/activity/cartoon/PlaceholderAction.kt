/*
 * Singleton no-op callback; its block body evaluates Unit and discards it.
 */
package com.cymezo.idpicture.ui.activity.cartoon

/** 什么都不做的空动作。 */
internal object PlaceholderAction : () -> Unit {
    override fun invoke() {
        Unit
    }
}
