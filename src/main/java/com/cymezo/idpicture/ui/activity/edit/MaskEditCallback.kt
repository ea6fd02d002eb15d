/*
 * Answers mask-edit events for the edit activity: a refresh restores the cloth selection state and
 * reapplies the stored face and background results, an image result marks the image as changed,
 * and cancel does nothing.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.view.ClothView
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class MaskEditCallback(private val activity: TuringNewEditActivity) : MaskEditListener {

    override fun onRefresh() {
        with(activity) {
            // With no cloth selected, the selection is cleared and the cloth switch redrawn;
            // otherwise the earlier selection is restored.
            if (clothAdapter().getSelectedCloth() == null) {
                clothAdapter().clearSelection()
                findViewById<ClothView>(R.id.clothSwitch).refresh()
            } else {
                clothAdapter().restoreSelection()
            }
            applyFaceResult(faceResult())
            applyBackResult(backResult())
        }
    }

    override fun onImageResult(imageResult: ImageResult) {
        NewImages.suited = true
        with(activity) { isFaceChanged = true }
    }

    override fun onCancel() {}
}
