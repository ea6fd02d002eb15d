/*
 * When a mask edit starts, toggles the cloth overlay, then redraws the preview from the current
 * spec and updates the result with the current image.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.ClothView
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class PlainEditListener(private val activity: PictureEditSaveActivity) :
    MaskEditListener {
    override fun onEditEnd() = Unit
    override fun onImageResult(imageResult: ImageResult) = Unit

    /**
     * Toggles cloth: loads it and flips the switch when absent, otherwise clears it and flips the switch back.
     */
    override fun onEditStart() {
        // clothResult picks the direction. The switch toggles in both branches, so it matches the
        // cloth state only if it matched before.
        if (activity.editor.clothResult == null) {
            activity.editor.loadCloth()
            activity.findViewById<ClothView>(R.id.clothSwitch).toggle()
        } else {
            activity.editor.clearCloth()
            activity.findViewById<ClothView>(R.id.clothSwitch).toggle()
        }
        activity.refreshPreview(activity.currentSpec)
        activity.updateResult(activity.currentImage)
    }
}
