/*
 * Receives WeChat OpenSDK responses and routes them by type, finishing the activity in every
 * branch. Login responses are accepted only when their transaction and state match those stored in
 * LoginHolder. The returned code is then exchanged over the network for an openid and access
 * token, which are passed to LoginHolder.callback. Share responses show a toast and, on success,
 * run the shared share-done listener. Mini program launch responses are just logged.
 */
package com.cymezo.idpicture.wxapi

import com.google.gson.JsonObject
import com.cymezo.idpicture.R
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.util.LoginHolder
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.Toasts
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.functions.Consumer
import share.ShareCallbacks

class WXEntryActivity : WXActivity() {

    override fun onResp(resp: BaseResp) {
        when (resp.type) {
            // A response whose transaction differs from the pending login closes the activity
            // without calling the login callback.
            ConstantsAPI.COMMAND_SENDAUTH  -> if (LoginHolder.transaction == resp.transaction) dealLoginResult(resp) else finish()
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                Logger.log((resp as WXLaunchMiniProgram.Resp).extMsg)
                finish()
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                dealShareResult(resp)
                finish()
            }
            else                           -> finish()
        }
    }
    private fun dealLoginResult(it: BaseResp){
        when (it.errCode) {
            BaseResp.ErrCode.ERR_OK          -> {
                val resp = it as SendAuth.Resp
                // The state must equal the one stored for the pending request; a mismatch is
                // reported as an authorization failure.
                if (LoginHolder.state == resp.state) {
                    Logger.log("${resp.transaction}")
                    // Exchanges the one-time code for an access token and openid; finish() is
                    // deferred until that request terminates.
                    loadWechatToken("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=${resp.code}&grant_type=authorization_code")

                } else {
                    LoginHolder.callback?.onError("授权失败")
                    finish()
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                LoginHolder.callback?.onError("取消授权")
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                LoginHolder.callback?.onError("用户拒绝授权")
                finish()
            }
            else                             -> {
                LoginHolder.callback?.onError("授权失败")
                finish()
            }
        }
    }

    private fun dealShareResult(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                Toasts.showResource(R.string.share_success)
                // The listener may be absent; it runs only when sharing succeeded.
                ShareCallbacks.getShareDoneListener()?.run()
            }
            else -> {
                Toasts.showResource(R.string.share_fail)
            }
        }
    }

    private fun loadWechatToken(url: String) {
        // doOnTerminate finishes the activity after either success or error, so the activity stays
        // open until the request completes.
        compositeDisposable.add(networkService.getWechatToken(url).map(ResultUnwrapper()).compose(HttpUtils.setThreads()).doOnTerminate { finish() }.subscribe(Consumer<JsonObject> {
            // A missing or non-string openid or access_token field throws, and the exception is
            // reported as a failed login.
            try {
                val openid = it["openid"].asString
                val token = it["access_token"].asString
                LoginHolder.callback?.onLogin("wechat", openid, token)
            } catch (e: Throwable) {
                onWechatError(e)
            }

        }, Consumer {
            onWechatError(it)
        }))
    }

    /**
     * Both network errors and bad token responses end here, giving the callback the same failure
     * message as a state mismatch.
     */
    private fun onWechatError(e: Throwable) {
        Logger.log(e)
        LoginHolder.callback?.onError("授权失败")
    }
}
