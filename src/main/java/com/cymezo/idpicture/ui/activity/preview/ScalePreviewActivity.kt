/*
 * Shows the bitmap from NewImages.getNoWmImgUrl() full screen under a transparent status bar.
 * Tapping outside the photo or pressing back closes the screen with finishAfterTransition, so any
 * activity transition can run in reverse.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity3
import com.cymezo.idpicture.util.NewImages
import kotlinx.android.synthetic.main.activity_scale_preview.*

class ScalePreviewActivity : BaseActivity3() {

    override fun getLayoutId(): Int = R.layout.activity_scale_preview
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LIGHT_STATUS_BAR switches
        // its icons to a dark style.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // statusBarColor only applies while system bar backgrounds are drawn and the translucent
        // flag is cleared. An alpha of 0 makes the bar fully transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.argb(0, 0, 0, 0)

        photoview.setImageBitmap(NewImages.getNoWmImgUrl())
        photoview.setOnOutsidePhotoTapListener {
            finishAfterTransition()
        }
    }

    override fun onBackPressed() {
        finishAfterTransition()
    }
}
