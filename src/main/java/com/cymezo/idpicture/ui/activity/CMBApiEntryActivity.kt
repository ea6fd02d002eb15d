package com.cymezo.idpicture.ui.activity

import android.content.Intent
import android.os.Bundle
import cmbapi.a
import cmbapi.b
import cmbapi.e
import cmbapi.h
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity3
import com.cymezo.idpicture.ui.activity.pay.PayCallbackHolder
import com.cymezo.idpicture.ui.activity.pay.PayResult

class CMBApiEntryActivity : BaseActivity3(), e {
    private lateinit var cmbApi: a

    override fun getLayoutId() = R.layout.activity_cmbapi_entry
    // 创建招行 API 实例并处理启动时的 Intent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cmbApi = b.createCMBAPI(this, "YOUR_CMB_APP_ID")
        cmbApi.晩(intent, this)

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        cmbApi.晩(intent, this)
    }

    // 招行返回的支付结果，respCode 为 0 表示成功
    override fun Q0(response: h?) {
        when {
            (response?.晚 == 0) -> {
                if (PayCallbackHolder.getPayCallback() != null) {
                    PayCallbackHolder.getPayCallback()?.invoke(PayResult.Success)
                }
            }

            else -> {
                PayCallbackHolder.getPayCallback()?.invoke(PayResult.Failure)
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
        setIntent(intent)
        cmbApi.晩(intent, this)
    }

}
