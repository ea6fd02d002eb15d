/*
 * Screen that shows the activity_welfar layout and adds only status bar styling of its own.
 */
package com.cymezo.idpicture.ui.activity.main

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class WelfarActivity : BaseActivity2() {

    /**
     * Layout resource id passed to BaseActivity2.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_welfar
    }


    /**
     * Makes the same two status bar calls as TuringGuideActivity, after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }
}
