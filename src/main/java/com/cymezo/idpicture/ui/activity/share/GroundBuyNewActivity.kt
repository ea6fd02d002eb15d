package com.cymezo.idpicture.ui.activity.share

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class GroundBuyNewActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The two status bar calls run after super.onCreate, in the order shown.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ground_buy_new
    }

}
