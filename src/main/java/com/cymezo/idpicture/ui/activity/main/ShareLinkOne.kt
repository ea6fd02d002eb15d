/*
 * Shows a toast and records the share time, then shares the app logo as PNG bytes with a link that
 * carries the activity banner's share string, or an empty value if there is none.
 */
package com.cymezo.idpicture.ui.activity.main

import android.graphics.BitmapFactory

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.Toasts

import ai.cymezo.lib_share_center.manager.ShareManager

class ShareLinkOne(
    private val fragment: ActivityFragment
) {
    fun shareLink() {
        Toasts.show("好友点击你分享的链接后即可获得奖励")
        setShareTime(fragment, System.currentTimeMillis())
        // If no manager comes back, nothing is shared, but the toast and share time have already
        // been set.
        val shareManager = ShareManager.getInstance(getActivity(fragment))
        shareManager?.shareImage(
            "https://share.example/share_page/index.html?share_str=${getActivityBannerResult(fragment)?.shareStr ?: ""}",
            "在吗？智能证件照App周六免费拍证件照，仅限1天，速看！",
            "拍照金无限期使用",
            1,
            FileUtil.bitmapToPngBytes(BitmapFactory.decodeResource(fragment.resources, R.drawable.logo))
        )
    }
}
