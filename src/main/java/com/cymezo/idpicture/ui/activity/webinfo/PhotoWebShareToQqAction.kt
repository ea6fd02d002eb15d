/*
 * Builds a QQ share request for an invite link and sends it through the app's Tencent instance,
 * using the host's activity. Each invocation marks permission as granted and makes sure the share
 * folder exists. It then fills a Bundle with a fixed title and summary and a target URL that
 * carries the invite code. Last, it tries to attach a logo image saved into that folder.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ShareInvite
import com.cymezo.idpicture.global.AppPaths2
import com.cymezo.idpicture.ui.dialog.ShareDialogHost
import com.cymezo.idpicture.util.BitmapUtil
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.LoginUtil
import com.tencent.tauth.Tencent
import java.io.File

class PhotoWebShareToQqAction(
    private val shareUrl: String,
    private val invite: ShareInvite,
    private val host: ShareDialogHost,
) : () -> Unit {
    override fun invoke() {
        Tencent.setIsPermissionGranted(true)
        val shareFolder = File(AppPaths2.sharePath)
        // The folder must exist before saveBitmap writes the logo into it.
        FileUtil.createDirectory(shareFolder)
        val tencent = App.appComponent().tencent()
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", "我拍了一张好看的证件照，邀请你试试")
        bundle.putString("summary", "无需预约.AI精修.满意付费")
        bundle.putString("targetUrl", "$shareUrl?code=${invite.code}")

        //设置图片
        try {
            val logoBitmap = BitmapFactory.decodeResource(App.appContext().resources, R.drawable.icon_share_logo)
            // If decoding or saving fails, the share still goes out without an image URL.
            bundle.putString("imageUrl", BitmapUtil.saveBitmap(logoBitmap, shareFolder, "精修模特.png"))
        } catch (e: Exception) {
        }

        // host.getActivity() must return an Activity, or the cast throws.
        tencent.shareToQQ(host.getActivity() as Activity, bundle, LoginUtil.getQQListener())
    }
}
