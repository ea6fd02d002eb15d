/*
 * Lets the user crop the shared EditImages.originalImage to the aspect size from
 * EditImages.cropWidth and cropHeight. Confirm stores the result in EditImages.croppedImage. Every
 * exit goes through onBackPressed, which sets result code 100 whether the user cancelled or
 * confirmed, so the caller tells the two apart by checking croppedImage.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.util.EditImages
import com.cymezo.idpicture.util.setOnSafeClickListener
import kotlinx.android.synthetic.main.activity_image_crop.*

class ImageModeCropActivity : BaseActivity2() {

    // A value of 1 acts as "no size given": onCreate leaves at once when either dimension is 1.
    private var cropWidth = 1
    private var cropHeight = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_image_crop
    }

    override fun onBackPressed() {
        // The result is set before super runs, so it is in place when the activity finishes.
        finishWithResult()
        super.onBackPressed()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EditImages.also {
            cropWidth = it.cropWidth
            cropHeight = it.cropHeight
            // A real size such as 1x300 is also rejected here, because 1 cannot be told apart from
            // the default.
            if (cropWidth == 1 || cropHeight == 1) {
                onBackPressed()
                return
            }
            if (it.originalImage == null) {
                onBackPressed()
                return
            }

            // Listeners are only attached once the size and image checks have passed.
            cancel.setOnSafeClickListener {
                onBackPressed()
            }
            confirm.setOnSafeClickListener {
                EditImages.croppedImage = cropView.cropBitmap(EditImages.originalImage!!)
                onBackPressed()
            }
            cropView.setCropSize(cropWidth, cropHeight)
            cropView.image = EditImages.originalImage!!
        }
    }

    private fun finishWithResult() {
        // Sends the launching intent back unchanged as the result data.
        setResult(100, intent)
        finish()
    }
}
