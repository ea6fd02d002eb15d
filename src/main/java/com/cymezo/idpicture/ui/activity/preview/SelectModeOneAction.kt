/*
 * Callback that sets the activity's selectMode to 1 whenever it is invoked.
 */
package com.cymezo.idpicture.ui.activity.preview

internal class SelectModeOneAction(
    private val activity: NewSavePhotoActivity,
) : (() -> Unit) {
    override fun invoke() {
        applyModeOne()
    }
    fun applyModeOne() {
        activity.selectMode = 1
    }

}
