/*
 * A single shared no-argument function whose invocation does nothing.
 */
package com.cymezo.idpicture.ui.activity.edit

internal object EmptyResizeAction:()->Unit{
    override fun invoke() {

    }
}
