/*
 * Runs a CMB H5 payment inside a CMBWebview and hands the response code back to the launching
 * activity. startPayment sends a pay request built from the "requestData" extra. The listener
 * mirrors page titles into the title bar; when the page closes, it stores the code and message,
 * toasts them and returns. A back press reads the webview's current response instead, and both
 * paths end in returnResult.
 */
package com.cymezo.idpicture.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import cmbapi.CMBWebview
import cmbapi.CMBRequest
import cmbapi.CMBResponse
import cmbapi.CMBWebViewListener
import com.cymezo.idpicture.R

class CmbH5Activity : BaseActivity2() {
    /**
     * This value is sent back unchanged if returnResult runs before onClosed or onBackPressed
     * overwrites it.
     */
    private var respCode: Int = 8
    private var respString: String = ""

    private var requestData: String? = null
    /**
     * Every exit path passes this to setResult, so callers must compare the result code against
     * 100, not RESULT_OK.
     */
    private val resultCode = 100;

    override fun getLayoutId(): Int  = R.layout.activity_cmb_h5



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



    }
    // 在 WebView 中打开招行 H5 支付页面，页面关闭时返回结果
    override fun startPayment() {
        super.startPayment()

        // If the extra is missing, null is passed on as the request payload.
        requestData = intent.getStringExtra("requestData");
        val payRequest = CMBRequest()
        payRequest.h5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK"
        payRequest.method = "pay"
        payRequest.requestData = requestData
        findViewById<CMBWebview>(R.id.webview)?.sendRequest(payRequest, object : CMBWebViewListener {
            override fun onTitleChanged(title: String) {
                setTitleText(title)
            }

            override fun onClosed(respcode: Int, respString: String) {
                this@CmbH5Activity.respCode = respcode
                this@CmbH5Activity.respString = respString
                Toast.makeText(
                    this@CmbH5Activity,
                    "code" + respcode + "   msg" + respString,
                    Toast.LENGTH_LONG
                ).show()
                returnResult();
            }
        })
    }

    override fun onBackPressed() {
        // Reads whatever response the webview holds right now, so backing out still reports a
        // code; returnResult calls finish before super.onBackPressed runs.
        var resp: CMBResponse = findViewById<CMBWebview>(R.id.webview).getCMBResponse();
        respCode = resp.晚;
        respString = resp.respMsg;
        returnResult();
        super.onBackPressed();
    }

    private fun returnResult() {
        Log.i("123", respCode.toString());
        var mIntent = Intent();
        mIntent.putExtra("respcode", respCode);
        setResult(resultCode, mIntent);
        this.finish()

    }


}
