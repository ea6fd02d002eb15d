/*
 * Empties the second photo slot on screen. It then clears EditNewImage through the same
 * clearImageData, clearImagePath and clearImageResult calls as the first slot, not their
 * 2-suffixed forms.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.EditNewImage

internal class ResetPhoto2Action(private val activity: MarrayUploadActivity) : Function0<Unit> {
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.imgClose2).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.img2).setImageDrawable(null)
        activity.findViewById<LinearLayout>(R.id.linImg2).visibility = View.VISIBLE
        EditNewImage.clearImageData(null)
        EditNewImage.clearImagePath(null)
        EditNewImage.clearImageResult(null)
    }
}
