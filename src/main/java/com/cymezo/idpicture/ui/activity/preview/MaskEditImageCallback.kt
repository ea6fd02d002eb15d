/*
 * Applies a mask-edit result to the preview. It stores the edited bitmap and key in NewImages,
 * sets the beauty flag from the key check, composites the figure on the current backdrop and shows
 * the result in both image views. Starting the process refreshes the preview; its end does
 * nothing.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.view.colorlist.RoundRectImageView
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

class MaskEditImageCallback(
    private val activity: BasePreviewActivity
) : MaskEditListener {
    override fun onImageResult(re: ImageResult) {
        activity.refreshPreview()
        // A null bitmap in the result throws here, before any NewImages state changes.
        NewImages.originBack = re.bitmap!!
        NewImages.noclouthnoturnkey = re.key
        if (NewImages.isAigcKeyTuring()) {
            NewImages.isTuringBeauty = true
        } else {
            NewImages.isTuringBeauty = false
        }
        val spec = activity.getSpec()
        // Custom-colour specs pass a null backdrop; otherwise preview mode 0 picks from
        // spec.backdrops and any other mode from the alternate list, both indexed by the
        // activity's backdrop index.
        val bitmapout = if (spec.isCustomColor()) {
            NewImages.buildFigureOnBack(NewImages.originBack!!, null, spec, activity.getPhotoKey())
        } else {
            val backdrop = if (activity.getPreviewMode() == 0) {
                spec.backdrops
            } else {
                spec.getAlternateBackdrops()!!
            }[activity.getBackdropIndex()]
            NewImages.buildFigureOnBack(NewImages.originBack!!, backdrop, spec, activity.getPhotoKey())
        }
        activity.findViewById<ImageView>(R.id.singlePreview).setImageBitmap(bitmapout)
        activity.findViewById<RoundRectImageView>(R.id.imgBase).setImageBitmap(bitmapout)
    }

    override fun onProcessStart() {
        activity.refreshPreview()
    }

    override fun onProcessEnd() {
        // no-op
    }
}
