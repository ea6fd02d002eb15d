/*
 * Reacts to a finished mask edit by building or updating the cloth layer through the activity's
 * mask controller, while result and clear callbacks do nothing.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.view.ClothView
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

private class ClothMaskEditListener(private val activity: PictureEditSaveActivity) :
    MaskEditListener {
    override fun onResult(imageResult: ImageResult) {}

    override fun onCleared() {}
    override fun onEdited() {
        // The first edit prepares a cloth and reveals the cloth switch, and later edits reapply
        // the existing cloth.
        if (activity.maskController.cloth() == null) {
            activity.maskController.prepareCloth()
            activity.findViewById<ClothView>(R.id.clothSwitch).show()
        } else {
            activity.maskController.applyCloth()
        }
        // Assigning each property to itself runs its setter again with the current value.
        activity.previewBitmap = activity.previewBitmap
        activity.maskBitmap = activity.maskBitmap
    }
}
