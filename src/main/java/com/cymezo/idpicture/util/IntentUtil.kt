package com.cymezo.idpicture.util

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Intents of the newer screens: the app store, and text sent to WeChat.
 */
object IntentUtil {

    fun openMarket(context: Context) = ShareHelper.openAppStore(context)

    /** Sends text to a WeChat chat (WXSceneSession) or the timeline (WXSceneTimeline). */
    fun shareToWx(api: IWXAPI, scene: Int, text: String, description: String) {
        val msg = WXMediaMessage(WXTextObject(text))
        msg.description = description
        val req = SendMessageToWX.Req()
        req.transaction = "text" + System.currentTimeMillis()
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }
}
