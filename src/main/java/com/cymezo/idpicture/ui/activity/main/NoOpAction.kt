/*
 * Holds a function that takes no arguments and does nothing when called.
 */
package com.cymezo.idpicture.ui.activity.main

object NoOpAction {
    fun doNothing() {}
}
