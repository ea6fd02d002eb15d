/*
 * Stateless no-op callback for places that require a () -> Unit.
 */
package com.cymezo.idpicture.ui.activity.preview

/**
 * 无需调用任何方法 (4)
 */
object EmptyAction4 : () -> Unit {
    override fun invoke() {
    }
}
