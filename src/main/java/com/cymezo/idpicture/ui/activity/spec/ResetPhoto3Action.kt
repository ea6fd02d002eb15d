/*
 * Empties the third photo slot on screen, then clears EditNewImage through the 2-suffixed clear
 * methods, each passed null. The first two slots instead share the unsuffixed ones.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.EditNewImage

internal class ResetPhoto3Action(private val activity: MarrayUploadActivity) : Function0<Unit> {
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.imgClose3).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.img3).setImageDrawable(null)
        activity.findViewById<LinearLayout>(R.id.linImg3).visibility = View.VISIBLE
        EditNewImage.clearImageData2(null)
        EditNewImage.clearImagePath2(null)
        EditNewImage.clearImageResult2(null)
    }
}
