/*
 * Receives WeChat SDK responses and passes them to static callback holders: login results go to
 * AuthCallbacks and share results go to ShareCallbacks, each as an auth code or a localized
 * message. Every branch of onResp finishes the activity, even when handling throws, so the
 * activity closes after one response. onReq ignores incoming requests.
 */
package ai.cymezo.lib_share_center.ui

import ai.cymezo.lib_share_center.R

import callback.AuthCallbacks
import callback.ShareCallbacks

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth

class WXEntryActivity : WXBaseActivity() {

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        try {
            when (resp.type) {
                ConstantsAPI.COMMAND_SENDAUTH -> { // 登录回调
                    handleAuthResp(resp)
                    finish()
                }
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {  // 分享回调
                    handleShareResp(resp)
                    finish()
                }
                ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> { // 拉起小程序回调
                    val miniProgramResp = resp as WXLaunchMiniProgram.Resp
                    finish()
                }
                else -> { // 不识别
                    finish()
                }
            }
        } catch (exception: Exception) {
            // An exception, such as a failed cast, still closes the activity, and no callback is
            // invoked.
            finish()
        }
    }

    private fun handleAuthResp(resp: BaseResp) {
        // Only ERR_OK yields the auth code; every other errCode becomes a failure message.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> { //发送成功
                // The cast expects COMMAND_SENDAUTH responses to be SendAuth.Resp; if the cast
                // fails, the catch in onResp handles it.
                val code = (resp as SendAuth.Resp).code
                // The callbacks are nullable, so if none is registered the result is dropped.
                AuthCallbacks.successCallback?.invoke(code)
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {  //拒绝授权
                AuthCallbacks.failCallback?.invoke(getString(R.string.auth_deny))
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {  //用户取消
                AuthCallbacks.failCallback?.invoke(getString(R.string.auth_cancel))
            }

            else -> { // 未定义错误
                AuthCallbacks.failCallback?.invoke(getString(R.string.auth_failed))
            }
        }
    }

    private fun handleShareResp(resp: BaseResp) {
        // Unlike auth, a denial has no case of its own here and falls through to the generic
        // share-failed message.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> { //分享成功
                ShareCallbacks.successCallback?.invoke(getString(R.string.share_success))
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {  //用户取消
                ShareCallbacks.failCallback?.invoke(getString(R.string.share_cancel))
            }

            else -> { // 未定义错误
                ShareCallbacks.failCallback?.invoke(getString(R.string.share_failed))
            }
        }
    }
}
