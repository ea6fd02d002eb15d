/*
 * Names three integer state codes: none, active and done.
 */
package com.cymezo.idpicture.ui.activity.feedback

object FeedbackStates {
    const val STATE_NONE = 0
    const val STATE_ACTIVE = 1
    const val STATE_DONE = 4
}
