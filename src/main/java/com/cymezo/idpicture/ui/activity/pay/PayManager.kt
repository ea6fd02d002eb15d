package com.cymezo.idpicture.ui.activity.pay

import android.app.Activity
import cmbapi.CMBApi
import cmbapi.CMBRequest
import com.alipay.sdk.app.PayTask
import com.cymezo.idpicture.bean.CmbRequest
import com.cymezo.idpicture.bean.order.PayCheck
import com.cymezo.idpicture.bean.order.TenpayParams
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.Observable

/**
 * Starts payments for PayBillActivity and hands every outcome to the one callback set with
 * setCallback. Balance payments are made on the server's purse. For Alipay, WeChat Pay and the
 * bank (CMB) the server is asked for the pay parameters of the order, team bill or recharge by
 * method, which go to that SDK: Alipay's pay task answers here; WeChat's answer to a payment
 * arrives in WXPayEntryActivity, which has the server confirm it (check): the order's payment as
 * the order's, any other (a team bill, a top-up, the printing page's) by its prepay id; the bank's
 * in the activity's onResp or in CMBApiEntryActivity.
 */
object PayManager {

    private var callback: ((PayResult) -> Unit)? = null
    private var onPayCancel: (() -> Unit)? = null
    /** The payment last handed to WeChat: its screen, its prepay id and the order it pays, if an order. */
    private var wechatPayment: Triple<BaseActivity, String, Int?>? = null

    fun setCallback(callback: (PayResult) -> Unit) {
        this.callback = callback
    }

    fun callback(): ((PayResult) -> Unit)? = callback

    fun setOnPayCancel(onPayCancel: () -> Unit) {
        this.onPayCancel = onPayCancel
    }

    /** Drops both listeners, so a closed screen is not called back. */
    fun clear() {
        callback = null
        onPayCancel = null
        wechatPayment = null
    }

    fun payOrderWithAlipay(orderId: Int, activity: Activity) =
        payParams(activity, mapOf("type" to "alipay", "order_id" to orderId)) { requestAliPay(it.get("order_string").asString, activity) }

    /** A pay order for Alipay (the printing page hands the server's through its bridge): Alipay's answer picks the outcome. */
    fun requestAliPay(orderStr: String, activity: Activity) {
        (activity as BaseActivity).compositeDisposable.add(Observable.fromCallable { PayTask(activity).payV2(orderStr, true) }
            .compose(RxSchedulers.io())
            .subscribe { answer ->
                when (answer["resultStatus"]) {
                    "9000" -> callback?.invoke(PayResult.Success)
                    "6001" -> cancelled()
                    else -> callback?.invoke(PayResult.Failed)
                }
            })
    }

    /** A WeChat Pay request (the printing page hands the server's through its bridge): WeChat answers in WXPayEntryActivity. */
    fun requestWechatPay(params: TenpayParams, api: IWXAPI, activity: Activity, orderId: Int? = null) {
        wechatPayment = Triple(activity as BaseActivity, params.prepayId, orderId)
        val request = PayReq()
        request.appId = params.appId
        request.partnerId = params.partnerId
        request.prepayId = params.prepayId
        request.nonceStr = params.nonceStr
        request.timeStamp = params.timeStamp.toString()
        request.packageValue = params.packageValue
        request.sign = params.sign
        api.sendReq(request)
    }

    fun payTeamWithAlipay(groupId: Int, activity: Activity) =
        payParams(activity, mapOf("type" to "alipay", "group_id" to groupId)) { requestAliPay(it.get("order_string").asString, activity) }

    fun rechargeWithAlipay(money: Int, rechargeId: Int?, activity: Activity) =
        payParams(activity, mapOf("type" to "alipay", "money" to money, "recharge_id" to rechargeId)) {
            requestAliPay(it.get("order_string").asString, activity)
        }

    fun payOrderWithWeChat(activity: Activity, orderId: Int, api: IWXAPI) =
        payParams(activity, mapOf("type" to "tenpay", "order_id" to orderId)) { requestWechatPay(tenpayParams(activity, it), api, activity, orderId) }

    fun payTeamWithWeChat(activity: Activity, groupId: Int, api: IWXAPI) =
        payParams(activity, mapOf("type" to "tenpay", "group_id" to groupId)) { requestWechatPay(tenpayParams(activity, it), api, activity) }

    fun rechargeWithWeChat(activity: Activity, money: Int, rechargeId: Int?, api: IWXAPI) =
        payParams(activity, mapOf("type" to "tenpay", "money" to money, "recharge_id" to rechargeId)) {
            requestWechatPay(tenpayParams(activity, it), api, activity)
        }

    fun payOrderWithCmb(activity: Activity, orderId: Int, api: CMBApi) =
        payParams(activity, mapOf("type" to "cmb", "order_id" to orderId)) { api.sendReq(cmbRequest(activity, it)) }

    fun rechargeWithCmb(activity: Activity, money: Int, rechargeId: Int?, api: CMBApi) =
        payParams(activity, mapOf("type" to "cmb", "money" to money, "recharge_id" to rechargeId)) { api.sendReq(cmbRequest(activity, it)) }

    /** Asks the server for the pay parameters in body's terms and hands them to pay; failing, the payment failed. */
    private fun payParams(activity: Activity, body: Map<String, Any?>, pay: (JsonObject) -> Unit) {
        val base = activity as BaseActivity
        base.networkService.payParams(body)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(object : DisposingObserver<JsonObject>(base.compositeDisposable) {
                override fun onNext(t: JsonObject) = pay(t)

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback?.invoke(PayResult.Failed)
                }
            })
    }

    private fun tenpayParams(activity: Activity, params: JsonObject): TenpayParams =
        (activity as BaseActivity).gson.fromJson(params, TenpayParams::class.java)

    /**
     * The bank's request of the server's CmbRequest: its signed block, in the bank's field names
     * (camel case: a plain Gson, since the activity's writes the server's snake case).
     */
    private fun cmbRequest(activity: Activity, params: JsonObject): CMBRequest {
        val request = CMBRequest()
        request.requestData = Gson().toJson((activity as BaseActivity).gson.fromJson(params, CmbRequest::class.java).cmbpay)
        request.h5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK"
        request.method = "pay"
        return request
    }

    /** Pays the order from the purse; the server answers with the paid order or an error. */
    fun payOrderWithBalance(activity: BaseActivity, orderId: Int) {
        activity.networkService.payOrder(orderId, PayCheck("purse", null))
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(resultObserver(activity))
    }

    /** Asks the server whether the payment last handed to WeChat is paid; with none, it failed. */
    fun check(check: PayCheck) {
        val payment = wechatPayment
        if (payment == null) {
            callback?.invoke(PayResult.Failed)
            return
        }
        val (activity, prepayId, orderId) = payment
        (if (orderId != null) activity.networkService.payOrder(orderId, check).map<Any>(ResponseMapper())
        else activity.networkService.confirmPayment(prepayId, check).map<Any>(ResponseMapper()))
            .compose(RxSchedulers.io())
            .subscribe(resultObserver(activity))
    }

    fun payTeamWithBalance(groupId: Int, check: PayCheck, activity: BaseActivity) {
        activity.networkService.payTeam(groupId, check)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(resultObserver(activity))
    }

    private fun <T : Any> resultObserver(activity: BaseActivity) =
        object : DisposingObserver<T>(activity.compositeDisposable) {
            override fun onNext(t: T) {
                callback?.invoke(PayResult.Success)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                callback?.invoke(PayResult.Failed)
            }
        }

    private fun cancelled() {
        callback?.invoke(PayResult.Cancelled)
        onPayCancel?.invoke()
    }
}
