package com.cymezo.idpicture.ui.activity.share

import android.os.Bundle
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2
import com.qmuiteam.qmui.util.p_2

class ShareReccommendNewActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The two p_2 calls run after super.onCreate, in the order shown.
        p_2.晚晚晩晚(this)
        p_2.晩晚晩(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_reccommend_new
    }

}
