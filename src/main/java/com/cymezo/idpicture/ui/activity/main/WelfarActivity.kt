package com.cymezo.idpicture.ui.activity.main

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.qmuiteam.qmui.util.p_2

class WelfarActivity : BaseActivity2() {

    override fun getLayoutId(): Int {
        return R.layout.activity_welfar
    }


    /**
     * Makes the same two p_2 calls as TuringGuideActivity, after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        p_2.晚晚晩晚(this)
        p_2.晩晚晩(this)
    }
}
