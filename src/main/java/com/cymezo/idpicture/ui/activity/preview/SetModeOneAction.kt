package com.cymezo.idpicture.ui.activity.preview

internal class SetModeOneAction(private val activity: BasePreviewActivity) : () -> Unit {
    override fun invoke() {
        // Sets dialogOption, not selectedMode.
        activity.dialogOption = 1
    }
}
