/*
 * When invoked, runs a guard chain on the activity's editMode and the current spec, then calls
 * saveEdit with the forceSave value fixed at construction.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.App

class SpecCheckAction(
    private val activity: PictureEditSaveActivity,
    private val forceSave: Boolean,
) : () -> Unit {
    override fun invoke() {
        applySpecCheck()
    }

    // Saves only for a single-photo spec that is not a custom size
    private fun applySpecCheck() {
            if (activity.editMode == 0){
                // A missing spec or photoCount counts as one photo, and a null isCustomSize counts
                // as not custom. So with no spec in mode 0, the save still runs.
                val photoCount = App.getPhotoManager().getCurrentSpec()?.photoCount ?: 1
                if (photoCount <= 1){
                    if (App.getPhotoManager().getCurrentSpec()?.isCustomSize() == null || App.getPhotoManager().getCurrentSpec()?.isCustomSize() == false) {
                        activity.saveEdit(forceSave)
                    }
                }
            }
    }
}
