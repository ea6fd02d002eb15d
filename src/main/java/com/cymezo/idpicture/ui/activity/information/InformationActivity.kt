/*
 * Sets up an activity whose content is drawn under a fully transparent status bar with dark icons,
 * and whose layout resource is named by getLayoutId.
 */
package com.cymezo.idpicture.ui.activity.information

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2

class InformationActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明状态栏，深色状态栏图标
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The window has to draw the system bar backgrounds itself, or the statusBarColor set
        // below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // A translucent status bar would override the colour set below, so it is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // An alpha of 0 makes the bar fully transparent, and the content shows through because of
        // the layout-fullscreen flag.
        window.statusBarColor = Color.argb(0, 0, 0, 0)
    }

    override fun getLayoutId(): Int = R.layout.activity_new_information
}
