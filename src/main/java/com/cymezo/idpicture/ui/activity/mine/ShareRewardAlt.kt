/*
 * Follows the same flow as ShareReward: toast, record the share time, then share the page with the
 * rule text in the link. It differs only in passing 1 instead of 0 as the fourth argument.
 */
package com.cymezo.idpicture.ui.activity.mine

import ai.cymezo.lib_share_center.manager.ShareManager
import android.graphics.BitmapFactory
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.Toasts

class ShareRewardAlt(private val activity: BuyCardActivity) {
    fun share() {
        Toasts.show("好友点击你分享的链接后即可获得奖励")
        BuyCardActivity.setShareTime(activity, System.currentTimeMillis())
        // A null instance skips the share call.
        ShareManager.Companion.getInstance(activity)?.shareWebPage(
            "https://share.example/share_page/index.html?share_str=${BuyCardActivity.getRuleText(activity).orEmpty()}",
            "在吗？智能证件照App周六免费拍证件照，仅限1天，速看！",
            "拍照金无限期使用",
            1,
            FileUtil.bitmapToPngBytes(BitmapFactory.decodeResource(activity.resources, R.drawable.logo))
        )
    }
}
