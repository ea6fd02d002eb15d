/*
 * Shares a promotional web page through the share manager. Before sharing, it tells the user about
 * the reward and records the share time on the activity.
 */
package com.cymezo.idpicture.ui.activity.mine

import ai.cymezo.lib_share_center.manager.ShareManager
import android.graphics.BitmapFactory
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.Toasts

class ShareReward(private val activity: BuyCardActivity) {
    fun share() {
        Toasts.show("好友点击你分享的链接后即可获得奖励")
        BuyCardActivity.setShareTime(activity, System.currentTimeMillis())
        // If there is no share manager instance, the toast and the recorded time still stand but
        // nothing is shared.
        ShareManager.Companion.getInstance(activity)?.let {
            it.shareWebPage(
                "https://share.example/share_page/index.html?share_str=${BuyCardActivity.getRuleText(activity).orEmpty()}",
                "在吗？智能证件照App周六免费拍证件照，仅限1天，速看！",
                "拍照金无限期使用",
                0,
                FileUtil.bitmapToPngBytes(BitmapFactory.decodeResource(activity.resources, R.drawable.logo))
            )
        }
    }
}
