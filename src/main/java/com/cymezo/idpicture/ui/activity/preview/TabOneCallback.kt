/*
 * No-argument callback that asks the held EditSavePhotoActivity to select tab 1.
 */
package com.cymezo.idpicture.ui.activity.preview

private class TabOneCallback(private val activity: EditSavePhotoActivity) : () -> Unit {
    override fun invoke() {
        activity.selectTab(1)
    }
}
