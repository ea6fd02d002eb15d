package com.cymezo.idpicture.ui.activity.preview

/**
 * Asks the owning activity to refresh its view, passing 1.
 */
class RefreshViewAction(
    private val activity: ChangeSavePhotoActivity
) : () -> Unit {

    override fun invoke() {
        activity.refreshView(1)
    }
}
