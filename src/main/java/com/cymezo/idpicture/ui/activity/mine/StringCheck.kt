/*
 * acceptText has an empty body, so calling it has no effect.
 */
package com.cymezo.idpicture.ui.activity.mine

object StringCheck {
    fun acceptText(it: String) {
    }
}
