/*
 * Takes a string and ignores it, so calling it has no effect.
 */
package com.cymezo.idpicture.ui.activity.main

object EmptyStringAction {
    fun consume(it: String) {}
}
