/*
 * Stateless singleton callback that takes no arguments; invoking it does nothing.
 */
package com.cymezo.idpicture.ui.activity.takephoto

internal object QQNoOp : () -> Unit {
        override fun invoke() = Unit
}
