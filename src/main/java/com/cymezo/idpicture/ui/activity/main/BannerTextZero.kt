package com.cymezo.idpicture.ui.activity.main

import com.cymezo.idpicture.bean.BannerResult

class BannerTextZero(
    private val fragment: ActivityFragment,
    private val result: BannerResult
) {
    /**
     * Either null source falls back to an empty string, so the text passed is never null.
     */
    fun applyBanner() {
        // For this activity key the text comes from the activity banner, else from the banner itself
        shareIconMiFor(
            fragment,
            0,
            if (getActivityKey(fragment) == "fenxiangdeyiyuan") getActivityBannerResult(fragment)?.shareStr
                ?: "" else result.text ?: ""
        )
    }
}
