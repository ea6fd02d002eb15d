/*
 * Integer codes for the load states of the main screen, plus a private interval value.
 */
package com.cymezo.idpicture.ui.activity.main

object MainConstants {

    const val STATE_NONE = 0
    const val STATE_LOADING = 1
    const val STATE_ERROR = 2
    const val STATE_DONE = 3
    const val STATE_EMPTY = 3
    private const val INTERVAL = 5L
}
