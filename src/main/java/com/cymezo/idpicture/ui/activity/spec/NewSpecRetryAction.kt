package com.cymezo.idpicture.ui.activity.spec

/**
 * Callback for the retry button; holds the activity so it can pass it to
 * NewSpecDetailActivity.retry.
 */
internal class NewSpecRetryAction(
        private val activity: NewSpecDetailActivity
) : () -> Unit {
        override fun invoke() {
                NewSpecDetailActivity.retry(activity)
        }
}
