/*
 * Handles the confirm choice of the discard-retouch dialog for the edit activity. invoke logs the
 * click, sets step, clears the turing flag in NewImages and reloads the preview. It then either
 * rebinds the local beauty sliders or asks the activity for a paper preview. discardAndSave is a
 * second entry point that resets the edit state and then either shows the suited result or starts
 * a save. Both paths read and write the shared NewImages flags.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.view.View
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.logAnalyClick
import com.cymezo.idpicture.util.logClick
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.util.trackEvent
import com.cymezo.idpicture.view.SeekLayout
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class ConfirmDiscardAction(private val activity: PictureEditSaveActivity) : () -> Unit {
    override fun invoke() {
        confirmDiscard()
    }

    private fun confirmDiscard() {
        logClick("268")
        logAnalyClick("是否放弃精修美颜弹窗", "是")

        activity.step = 3
        // This is cleared before reloadPreview and showPaperPreview run, so the isTuring()
        // argument passed below is always false here.
        NewImages.setTuring(false)
        activity.reloadPreview()

        if (NewImages.isUseLocal()) {
            val items = BeautyMapFactory.getSeekItems()
            // A null seekPosition falls back to the first seek item, index 0.
            val item = items[activity.seekPosition?.index ?: 0]

            // An item without children drives only the first slider and hides the second. An item
            // with children must have at least two, bound in order to the first and second
            // sliders.
            if (item.children == null) {
                activity.findViewById<SeekLayout>(R.id.secondSeekLayout).visibility = View.GONE
                activity.bindSeekLayout(activity.findViewById<SeekLayout>(R.id.firstSeekLayout), item)
            } else {
                activity.findViewById<SeekLayout>(R.id.secondSeekLayout).visibility = View.VISIBLE
                activity.bindSeekLayout(activity.findViewById<SeekLayout>(R.id.firstSeekLayout), item.children!![0])
                activity.bindSeekLayout(activity.findViewById<SeekLayout>(R.id.secondSeekLayout), item.children!![1])
            }
            activity.updateSuitedUi(NewImages.isSuited())
        } else {
            activity.showPaperPreview(
                activity.spec,
                activity.cutBitmap,
                activity.backBitmap,
                NewImages.isTuring(),
                activity.ratio,
                MaskEditDiscardListener()
            )
        }
    }

    /** The save page's other discard: edit state reset, then the suited result or a new save. */
    fun discardAndSave() {
        val saveActivity = activity
        trackClick("268")
        trackEvent("是否放弃精修美颜弹窗","是")
        // The edit state is set and reset before the local check, so both branches below start
        // from the reset state.
        saveActivity.setEditState(1)
        saveActivity.resetEditState()
        NewImages.isTuring=false
        // In local mode this returns right after showing the suited result, so startSave runs only
        // in the non-local case.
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
