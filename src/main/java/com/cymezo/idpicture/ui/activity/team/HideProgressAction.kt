/*
 * Invoking this callable hides the progress indicator on the team detail screen.
 */
package com.cymezo.idpicture.ui.activity.team

class HideProgressAction(
    private val activity: TeamDetailActivity
) : () -> Unit {
    override fun invoke() {
        hideProgress()
    }

    private fun hideProgress() {
        activity.setProgressVisible(false)
    }
}
