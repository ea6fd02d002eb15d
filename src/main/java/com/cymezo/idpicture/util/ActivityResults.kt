package com.cymezo.idpicture.util

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

/**
 * Third-party sign-in for the wallet (QQ, WeChat, Weibo). A success reports the platform, the
 * user's id on it and the access token, which RechargeNotifier.bindAccount sends to the server.
 * QQ answers through the host activity's onActivityResult (dispatcher); WeChat answers in
 * WXEntryActivity, which matches the request kept in LoginHolder and reports through it. There
 * is no Weibo SDK in the app, so Weibo sign-in ends as cancelled.
 */
object ActivityResults {

    var loginResultListener: LoginResultListener? = null

    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            val json = response as? JSONObject
            val openid = json?.optString("openid").orEmpty()
            val token = json?.optString("access_token").orEmpty()
            if (openid.isEmpty() || token.isEmpty()) {
                loginResultListener?.onLoginFailed("登录失败")
            } else {
                loginResultListener?.onLoginSuccess("qq", openid, token)
            }
        }

        override fun onError(error: UiError?) {
            loginResultListener?.onLoginFailed(error?.errorMessage ?: "登录失败")
        }

        override fun onCancel() {
            loginResultListener?.onLoginFailed("已取消")
        }
    }

    @JvmField
    val dispatcher = Dispatcher()

    class Dispatcher {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
        }
    }

    fun loginQQ(activity: Activity, tencent: Tencent) {
        tencent.login(activity, "all", qqListener)
    }

    fun loginWechat(api: IWXAPI) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "login"
        req.transaction = "login" + System.currentTimeMillis()
        LoginHolder.transaction = req.transaction
        LoginHolder.state = req.state
        LoginHolder.callback = wechatCallback
        api.sendReq(req)
    }

    private val wechatCallback = object : LoginHolder.Callback {
        override fun onLogin(platform: String, uid: String, accessToken: String) {
            loginResultListener?.onLoginSuccess(platform, uid, accessToken)
        }

        override fun onError(message: String) {
            loginResultListener?.onLoginFailed(message)
        }
    }

    fun loginWeibo(activity: Activity) {
        loginResultListener?.onLoginFailed("已取消")
    }

    interface LoginResultListener {
        fun onLoginSuccess(platform: String, uid: String, accessToken: String)

        fun onLoginFailed(message: String)
    }
}
