/*
 * Turns WeChat responses into payment results for PayManager's callback, then closes the activity.
 * A successful payment does not report success directly. It asks the server to confirm through
 * PayManager.check instead. Cancellations, other errors and responses that are not payments all
 * report Failed.
 */
package com.cymezo.idpicture.wxapi

import com.cymezo.idpicture.bean.order.PayCheck
import com.cymezo.idpicture.ui.activity.pay.PayManager
import com.cymezo.idpicture.ui.activity.pay.PayResult
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

class WXPayEntryActivity : WXActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //这里处理的是微支付
            handleResult(resp.errCode)
        } else {
            //发送消息给UI表示支付失败
            PayManager.callback()?.invoke(PayResult.Failed)
        }
        finish()
    }

    private fun handleResult(errCode: Int) {
        // If no callback is registered, nothing happens, and the server check after a success is
        // skipped too.
        PayManager.callback()?.apply {
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    //支付成功，向后台发起确认支付
                    PayManager.check(PayCheck("tenpay"))
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    //取消支付
                    invoke(PayResult.Failed)
                }
                else -> {
                    //支付失败
                    invoke(PayResult.Failed)
                }
            }
        }
    }

}
