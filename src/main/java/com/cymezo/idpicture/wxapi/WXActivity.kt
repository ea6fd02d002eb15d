/*
 * Base activity for WeChat SDK callbacks. It passes both the launching intent and any later intent
 * to the SDK handler, which sends the events back to this activity. Requests that start from
 * WeChat are ignored.
 */
package com.cymezo.idpicture.wxapi

import android.content.Intent
import android.os.Bundle
import com.cymezo.idpicture.ui.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

abstract class WXActivity : BaseActivity(), IWXAPIEventHandler {

    override fun getContentViewId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iwxapi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This makes later getIntent calls return the newest intent rather than the launching one.
        setIntent(intent)
        iwxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        //不处理微信发起的请求
    }
}
