/*
 * No-argument callback that tells the held EditSavePhotoActivity to display pager page 0.
 */
package com.cymezo.idpicture.ui.activity.preview

private class TabZeroCallback(private val activity: EditSavePhotoActivity) : () -> Unit {
    override fun invoke() {
        activity.displayPager(0)
    }
}
