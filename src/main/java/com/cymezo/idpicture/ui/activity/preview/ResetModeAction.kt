package com.cymezo.idpicture.ui.activity.preview

/**
 * Resets the given activity's photo mode to 0 when invoked.
 */
class ResetModeAction(
    private val activity: ChangeSavePhotoActivity
) : () -> Unit {

    override fun invoke() {
        ChangeSavePhotoActivity.setPhotoMode(activity, 0)
    }
}
