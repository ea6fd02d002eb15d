package com.cymezo.idpicture.ui.activity.spec

/**
 * Callback for the retry button; holds the activity so it can pass it to
 * SpecDetailActivity.retry.
 */
internal class NewSpecRetryAction(
        private val activity: SpecDetailActivity
) : () -> Unit {
        override fun invoke() {
                SpecDetailActivity.retry(activity)
        }
}
