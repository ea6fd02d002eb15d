/*
 * Gathers the one-shot actions the screens start: opening the app's settings page, a folder viewer
 * or a store listing, copying text, and sending WeChat SDK requests to launch a mini program or
 * share a web page. Each action starts an intent some installed app resolves. It shows a toast
 * instead when no app does or the installed WeChat reports too low a support level. ShareHelper
 * holds no state; SettingsJumper is another name for it, and ClipboardUtil gives Java callers
 * static forwards to the same functions.
 */
package com.cymezo.idpicture.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.config.AppConfig
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File

object ShareHelper {

    private fun openFolder(context: Context, folder: String) {
        val intent = buildFolderIntent(folder)
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when no app handles the intent.
        if (intent.resolveActivity(context.packageManager) != null)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_folder)))
        else
            Toasts.showResource(R.string.no_folder_manager)
    }

    @JvmStatic
    fun openAppSettings(context: Context) {
        val uri = Uri.fromParts("package", context.packageName, null)
        // NEW_TASK lets a non-activity context start it; NO_HISTORY and EXCLUDE_FROM_RECENTS keep
        // the settings page out of the back stack and the recents list.
        context.startActivity(Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setData(uri)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS))
    }

    fun openAppStore(context: Context) {
        // false means no web fallback: without a store app it only shows a toast.
        openMarket(context, false)
    }

    fun openSavedFolder(context: Context) {
        // The directory must exist before a viewer is tried; otherwise a toast says nothing has
        // been saved.
        if (File(AppConfig.SAVE_ALL_SIZE_PIC_PATH).exists()) openFolder(context, AppConfig.SAVE_ALL_SIZE_PIC_PATH)
        else Toasts.showResource(R.string.not_saved_yet)
    }

    /**
     * try to open appStore then open Browser
     */
    fun openAppStoreOrBrowser(context: Context) {
        openMarket(context, true)
    }

    fun canOpenSavedFolder(context: Context): Boolean {
        // Uses the same intent as openFolder, but unlike openSavedFolder it does not check that
        // the directory exists.
        return buildFolderIntent(AppConfig.SAVE_ALL_SIZE_PIC_PATH).resolveActivity(context.packageManager) != null
    }

    private fun buildFolderIntent(folder: String) = Intent()
        .setAction(Intent.ACTION_VIEW)
        .setDataAndType(Uri.parse(folder), "resource/folder")

    private fun openMarket(context: Context, usingBrowser: Boolean) {
        val uri = Uri.parse("market://details?id=${context.packageName}")
        val i = Intent(Intent.ACTION_VIEW, uri)
        when {
            i.resolveActivity(context.packageManager) != null -> {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(i)
            }
            // The web fallback needs showUrl from BaseActivity, so other contexts get the toast.
            usingBrowser && context is BaseActivity -> context.showUrl("https://www.app-home.example")
            else -> Toasts.show(context.getString(R.string.no_appStore))
        }
    }

    fun copyToClipboard(context: Context, label: String, value: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
    }

    fun dp2px(dp: Float): Int = AppUtils.dpToPx(dp)

    fun getScreenSize(context: Context): IntArray = AppUtils.getScreenSize(context)

    fun launchMiniProgram(api: IWXAPI, name: String, path: String) {
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER") //注册app到微信
        // Registration comes before the support check; below this minimum level nothing is sent
        // and a toast shows.
        if (api.wxAppSupportAPI < 620757000)
            Toasts.showResource(R.string.wechat_mini_program_not_support)
        else {
            val req = WXLaunchMiniProgram.Req()
            req.userName = name
            req.path = path
            // Opens the released build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            api.sendReq(req)
        }
    }

    fun buildAssistPath(orderId: Int, token: String?): String {
        // Values are not URL-encoded and a null token becomes the text null; e.g. 42 and abc give
        // pages/assist/assist?orderId=42&token=abc.
        return "pages/assist/assist?orderId=$orderId" + "&token=$token"
    }

    fun shareWebpage(
        api: IWXAPI,
        title: String,
        content: String,
        targetUrl: String,
        thumbData: ByteArray?,
        scene: Int = SendMessageToWX.Req.WXSceneTimeline
    ) {
        // Installs reporting a lower support level get a toast instead of a share.
        if (api.wxAppSupportAPI < 553779201) {
            Toasts.showResource(R.string.wechat_share_not_support)
        } else {
            val wxWebpage = WXWebpageObject()
            wxWebpage.webpageUrl = targetUrl
            val msg = WXMediaMessage()
            msg.mediaObject = wxWebpage
            msg.title = title
            msg.description = content
            // Without thumbData the message is sent with no thumbnail.
            if (thumbData != null)
                msg.thumbData = thumbData
            val req = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req()
            // The transaction string tags this request.
            req.transaction = "webpage"
            req.message = msg
            req.scene = scene
            api.sendReq(req)
        }
    }

    fun shareAppWithLogo(iwxapi: IWXAPI, scene: Int) {
        iwxapi.registerApp("WECHAT_SHARE_APP_ID_PLACEHOLDER")

        val bitmap = BitmapFactory.decodeResource(App.context().resources, R.drawable.logo)
        // Both sides take the logo's width capped at 100: a 512-wide logo becomes 100x100 and a
        // 64-wide one 64x64, so a non-square logo changes shape.
        val size = Math.min(bitmap.width, 100)
        val thumbBitmap =
            Bitmap.createScaledBitmap(bitmap, size, size, true)
        // createScaledBitmap can return the source itself when no scaling is needed, so only a
        // distinct source is recycled and the thumbnail stays usable.
        if (thumbBitmap !== bitmap) bitmap.recycle()

        val thumbData = FileHelper.bitmapToPng(thumbBitmap)
        shareWebpage(
            iwxapi,
            "拍好看又专业的证件照就用智能证件照App！",
            "",
            "https://share.example/landing/",
            thumbData,
            scene
        )
    }
}

typealias SettingsJumper = ShareHelper

/**
 * The clipboard, folder, store and mini-program calls of the Java screens; forwards to ShareHelper.
 */
object ClipboardUtil {
    @JvmStatic
    fun copyText(context: Context, label: String, value: String) = ShareHelper.copyToClipboard(context, label, value)

    @JvmStatic
    fun copy(context: Context, label: String, value: String) = ShareHelper.copyToClipboard(context, label, value)

    @JvmStatic
    fun buildMiniProgramPath(orderId: Int, token: String?): String = ShareHelper.buildAssistPath(orderId, token)

    /**
     * Creates a new IWXAPI with no app id on each call; launchMiniProgram registers it before use.
     */
    @JvmStatic
    fun openMiniProgram(context: Context, name: String, path: String) =
        ShareHelper.launchMiniProgram(WXAPIFactory.createWXAPI(context, null), name, path)

    @JvmStatic
    fun openAppSettings(context: Context) = ShareHelper.openAppSettings(context)

    @JvmStatic
    fun canOpenFolder(context: Context): Boolean = ShareHelper.canOpenSavedFolder(context)

    @JvmStatic
    fun openFolder(context: Context) = ShareHelper.openSavedFolder(context)

    /**
     * Falls back to the web page when no store app is present and the context is a BaseActivity.
     */
    @JvmStatic
    fun rateApp(context: Context) = ShareHelper.openAppStoreOrBrowser(context)
}
