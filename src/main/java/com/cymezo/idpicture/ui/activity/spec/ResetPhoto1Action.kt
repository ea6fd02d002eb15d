/*
 * Returns the first photo slot to its empty look, with the close icon hidden and the upload
 * placeholder shown. It then clears the EditNewImage data, path and result, each called with null.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.EditNewImage

internal class ResetPhoto1Action(
    private val activity: MarrayUploadActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.imgClose1).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.img1).setImageDrawable(null)
        activity.findViewById<LinearLayout>(R.id.linImg1).visibility = View.VISIBLE
        EditNewImage.clearImageData(null)
        EditNewImage.clearImagePath(null)
        EditNewImage.clearImageResult(null)
    }
}
