/*
 * Crops EditNewImage.bitmap to a rectangle passed in the launching intent, with
 * EditNewImage.contentBitmap shown in the content area. Confirm writes the cropped bitmap to
 * EditNewImage.croppedImage and finishes without setting a result. Cancel leaves croppedImage
 * untouched.
 */
package com.cymezo.idpicture.ui.activity.edit

import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.util.EditNewImage
import com.cymezo.idpicture.util.setOnSafeClickListener
import kotlinx.android.synthetic.main.activity_mode_crop.*

class ModeCropActivity : BaseActivity2() {

    // These zero values are replaced from the intent extras in initCropView.
    private var cropLeft = 0
    private var cropTop = 0
    private var cropWidth = 0
    private var cropHeight = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_mode_crop
    }

    override fun initCropView() {
        super.initCropView()

        // If an extra is missing, the rectangle falls back to 200x200 at left 100, top 100.
        cropTop = intent.getIntExtra("top", 100)
        cropWidth = intent.getIntExtra("width", 200)
        cropLeft = intent.getIntExtra("left", 100)
        cropHeight = intent.getIntExtra("height", 200)


        cropview. // 设置crop坐标
                setCropRect(cropWidth, cropHeight, cropLeft, cropTop)

        // A null EditNewImage.bitmap throws here, so it must be set before this screen opens.
        cropview.image = EditNewImage.bitmap!!
        contentLayout. // 设置内容区域
                setImageBitmap(EditNewImage.contentBitmap)
    }

    override fun setupViews() {
        super.setupViews()

        cancel.setOnSafeClickListener {
            onBackPressed()
        }

        confirm.setOnSafeClickListener {
            // Crops the image the view currently holds, which is the bitmap assigned in
            // initCropView.
            EditNewImage.croppedImage = cropview.cropBitmap(cropview.image!!)
            finish()
        }
    }
}
