/*
 * Holds two compile-time integer limits, one small and one large.
 */
package com.cymezo.idpicture.ui.activity.feedback

object FeedbackLimits {
    const val LIMIT_SMALL = 10
    const val LIMIT_LARGE = 300
}
