/*
 * Callback that sets the activity's currentMode to 0 each time it is invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

internal class ResetModeZeroAction(
    private val activity: NewSavePhotoActivity,
) : (() -> Unit) {
    override fun invoke() {
        applyModeZero()
    }
    fun applyModeZero() {
        activity.currentMode = 0
    }

}
