package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.view.ClothView
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class ClothEditListener(private val activity: PictureEditSaveActivity) :
    MaskEditListener {
    override fun onEditEnd() = Unit
    /**
     * Any image result from this editor marks the photo as suited.
     */
    override fun onImageResult(imageResult: ImageResult) {
        NewImages.setSuited(true)
    }

    /**
     * Toggles cloth: loads it and flips the switch when none is applied, otherwise clears it and flips the switch back.
     */
    override fun onEditStart() {
        if (activity.editor.clothResult == null) {
            activity.editor.loadCloth()
            activity.findViewById<ClothView>(R.id.clothSwitch).toggle()
        } else {
            activity.editor.clearCloth()
            activity.findViewById<ClothView>(R.id.clothSwitch).toggle()
        }
        // Runs after either branch so preview and result reflect the new cloth state.
        activity.refreshPreview(activity.currentSpec)
        activity.updateResult(activity.currentImage)
    }
}
