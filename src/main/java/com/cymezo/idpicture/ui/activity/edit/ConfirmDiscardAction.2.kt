package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.util.trackEvent
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

/**
 * Confirm handler for the discard-retouch dialog: resets edit state, then either shows the local
 * suited result or saves again.
 */
internal class ConfirmDiscardAction(private val saveActivity: PictureEditSaveActivity):()->Unit{
    override fun invoke() {
        trackClick("268")
        trackEvent("是否放弃精修美颜弹窗","是")
        saveActivity.setEditState(1)
        saveActivity.resetEditState()
        // Cleared before startSave, which reads it, so that save runs with the flag false.
        NewImages.isTuring=false
        // With local images, startSave is skipped.
        if(NewImages.useLocal) {
            saveActivity.showSuitedResult(NewImages.suited)
            return
        }
        saveActivity.paperImage=saveActivity.paperImage
        saveActivity.startSave(saveActivity.spec, saveActivity.imagePath,
            saveActivity.cutImage,
            NewImages.isTuring, saveActivity.faceKey,object : MaskEditListener {
                override fun onEditStart() {

                }

                override fun onEditResult(result: ImageResult) {
                }

                override fun onEditCancel() {
                }
            })

    }
}
