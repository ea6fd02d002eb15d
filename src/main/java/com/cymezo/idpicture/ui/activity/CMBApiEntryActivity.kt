/*
 * Receives the CMB app's callback Intents and forwards the payment outcome to the callback that
 * PayManager supplies. onCreate builds the CMBApi and gives it the launch Intent. onActivityResult
 * and onNewIntent pass later Intents through the same handleIntent, with this activity as the
 * handler. onResp then reports Success or Failed and finishes the activity.
 */
package com.cymezo.idpicture.ui.activity

import android.content.Intent
import android.os.Bundle
import cmbapi.CMBApi
import cmbapi.CMBApiFactory
import cmbapi.CMBEventHandler
import cmbapi.CMBResponse
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.activity.pay.PayManager
import com.cymezo.idpicture.ui.activity.pay.PayResult

class CMBApiEntryActivity : BaseActivity(), CMBEventHandler {
    /**
     * This is assigned in onCreate, which must run before onActivityResult or onNewIntent use it.
     */
    private lateinit var cmbApi: CMBApi

    override fun getContentViewId() = R.layout.activity_cmbapi_entry
    // 创建招行 API 实例并处理启动时的 Intent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cmbApi = CMBApiFactory.createCMBAPI(this, "YOUR_CMB_APP_ID")
        cmbApi.handleIntent(intent, this)

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        cmbApi.handleIntent(data, this)
    }

    // 招行返回的支付结果，respCode 为 0 表示成功
    override fun onResp(response: CMBResponse?) {
        // A null response also falls into the else branch and is reported as Failed.
        when {
            (response?.晚 == 0) -> {
                if (PayManager.callback() != null) {
                    PayManager.callback()?.invoke(PayResult.Success)
                }
            }

            else -> {
                PayManager.callback()?.invoke(PayResult.Failed)
            }
        }

        finish()

        String.format(
            "onResp：respcode:%s.respmsg:%s",
            response?.晚,
            response?.respMsg
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new Intent replaces the launch Intent, so later getIntent calls return it.
        setIntent(intent)
        cmbApi.handleIntent(intent, this)
    }

}
