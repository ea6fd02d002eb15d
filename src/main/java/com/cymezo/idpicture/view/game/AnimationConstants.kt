/*
 * Holds one shared animation duration, 400 milliseconds, as a compile-time constant.
 */
package com.cymezo.idpicture.view.game

object AnimationConstants {
    const val DURATION_MS = 400L
}
