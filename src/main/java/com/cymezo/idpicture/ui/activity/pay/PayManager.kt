package com.cymezo.idpicture.ui.activity.pay

import android.app.Activity
import cmbapi.CMBApi
import cmbapi.CMBRequest
import com.cymezo.idpicture.bean.order.PayCheck
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Starts payments for PayBillActivity and hands every outcome to the one callback set with
 * setCallback. Balance payments are made on the server's purse. Alipay and WeChat Pay need the
 * merchant's signed pay orders, which this build has no server for, so they answer Cancelled;
 * the bank (CMB) request goes to the cmbapi SDK, whose answer arrives in the activity's onResp
 * or in CMBApiEntryActivity. WeChat's answer to a payment arrives in WXPayEntryActivity, which
 * has the server confirm it (check) for the order last paid with WeChat.
 */
object PayManager {

    private var callback: ((PayResult) -> Unit)? = null
    private var onPayCancel: (() -> Unit)? = null
    private var wechatOrder: Pair<BaseActivity, Int>? = null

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
        wechatOrder = null
    }

    fun payOrderWithAlipay(orderId: Int, activity: Activity) = cancelled()

    /** A pay order the printing page made for Alipay. */
    fun requestAliPay(orderStr: String, activity: Activity) = cancelled()

    /** A WeChat Pay request the printing page made. */
    fun requestWechatPay(params: com.cymezo.idpicture.bean.order.TenpayParams, api: IWXAPI) = cancelled()

    fun payTeamWithAlipay(groupId: Int, activity: Activity) = cancelled()

    fun rechargeWithAlipay(money: Int, rechargeId: Int?, activity: Activity) = cancelled()

    fun payOrderWithWeChat(activity: Activity, orderId: Int, api: IWXAPI) {
        wechatOrder = (activity as? BaseActivity)?.let { it to orderId }
        cancelled()
    }

    fun payTeamWithWeChat(activity: Activity, groupId: Int, api: IWXAPI) = cancelled()

    fun rechargeWithWeChat(activity: Activity, money: Int, rechargeId: Int?, api: IWXAPI) = cancelled()

    fun payOrderWithCmb(activity: Activity, orderId: Int, api: CMBApi) {
        api.sendReq(CMBRequest())
    }

    fun rechargeWithCmb(activity: Activity, money: Int, rechargeId: Int?, api: CMBApi) {
        api.sendReq(CMBRequest())
    }

    /** Pays the order from the purse; the server answers with the paid order or an error. */
    fun payOrderWithBalance(activity: BaseActivity, orderId: Int) {
        activity.networkService.payOrder(orderId, PayCheck("purse", null))
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(resultObserver(activity))
    }

    /** Asks the server whether the order last paid with WeChat is paid; with none, it failed. */
    fun check(check: PayCheck) {
        val order = wechatOrder
        if (order == null) {
            callback?.invoke(PayResult.Failed)
            return
        }
        order.first.networkService.payOrder(order.second, check)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(resultObserver(order.first))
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
