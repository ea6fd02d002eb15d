package com.cymezo.idpicture.ui.activity.preview

internal class SetModeZeroAction(private val activity: BasePreviewActivity) : () -> Unit {
    override fun invoke() {
        // Resets selectedMode to 0.
        activity.selectedMode = 0
    }
}
