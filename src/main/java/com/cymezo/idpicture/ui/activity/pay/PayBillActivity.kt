/*
 * Collects payment for one of three flows, picked by the "order_from" extra: a single order, a
 * team bill or a purse recharge. The user can pay with Alipay, WeChat, the CMB API or account
 * balance. On every resume initPayInfo reads that flow's extras and shows the price; the order
 * flow first fetches the order, and a discount code can then be applied to it. The account refresh
 * reports the balance through rechargeInfo, which may preselect balance payment. payNow dispatches
 * on payType to PayManager, and every outcome comes back through the one callback set in
 * setPayCallbacks, which sets hasResult and sends success into onBackPressed, where paid picks the
 * next screen.
 */
package com.cymezo.idpicture.ui.activity.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cmbapi.CMBApi
import cmbapi.CMBApiFactory
import cmbapi.CMBEventHandler
import cmbapi.CMBResponse
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ConnectionResult
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.bean.order.PayCheck
import com.cymezo.idpicture.bean.photo.codeBody
import com.cymezo.idpicture.bean.photo.codeRespon
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.PriceFormatter
import com.cymezo.idpicture.util.ResourceHelper
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.util.input.PhotoSpecBuilder
import com.cymezo.idpicture.http.BaseObserver
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.main.NewMainActivity
import com.cymezo.idpicture.ui.activity.mine.BuyCardActivity
import com.cymezo.idpicture.ui.activity.order.OrderBatchDetailActivity
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.team.TeamInfoNewActivity
import com.cymezo.idpicture.ui.dialog.ExplainDialog
import com.cymezo.idpicture.ui.dialog.InputNewDialog
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_pay.*

class PayBillActivity: ActionBarActivity(), AccountManager.RechargeListener, CMBEventHandler {

    // Values of the "order_from" extra; any value other than TEAM or RECHARGE is handled as order
    // payment by initPayInfo, payWithAlipay and onBackPressed.
    companion object {
        const val PAY_FROM_ORDER = 1
        const val PAY_FROM_TEAM = 2
        const val PAY_FROM_RECHARGE = 3
    }

    // Set only by rechargeInfo once a nonzero balance is known; until then tapping balanceView
    // does nothing.
    private var onBalanceAction: (() -> Unit)? = null
    // Read from the "changetype" extra in the order flow and used only to pick an analytics event
    // (0, 1 or 2) when leaving after payment.
    private var changetype = -1
    private var orderFrom = 0
    private var orderId = 0  //订单id
    // The extra's default of -1 is turned into null, and null or not picks the analytics event in
    // onBackPressed.
    private var rechargeId: Int? = null  //充值id
    private var order: Order? =null  //订单
    private var money = 0   //充值金额
    // Team-flow original amount, shown struck through only when it exceeds money.
    private var totalMoney = 0
    // Amount the balance is compared with in rechargeInfo and shown in the balance confirmation;
    // set from money in the team flow and from payMoney in the order flow.
    private var priceTotal = 0    //支付费用,用于显示
    private var payType = 1   //1：支付宝支付  2.微信支付 ,3:余额支付,4：招商银行支付
    // Cleared when a payment starts and set by the PayManager callback; onResume re-enables paying
    // only while it is false.
    private var hasResult = false
    private var paid = false    //显示支付结果
    // 0 means the extra was missing, and the team flow backs out on 0.
    private var group_id: Int? = 0

    private lateinit var cmbApi: CMBApi

    override fun getContentViewId(): Int = R.layout.activity_pay

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so it is already set when the base class runs its setup; a
        // missing extra means order payment.
        orderFrom = intent.getIntExtra("order_from", PAY_FROM_ORDER)
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.Pay_Result_title))
        // The lateinit cmbApi is created here once and later handed to PayManager for CMB
        // payments, so it must exist before payWithCmb runs.
        cmbApi = CMBApiFactory.createCMBAPI(this, "YOUR_CMB_APP_ID")
        //初始化回调
        setPayCallbacks()

        wechatView.initView(R.drawable.icon_wechat, getString(R.string.pay_with_wechat), null)
        alipayView.initView(R.drawable.icon_alipay, getString(R.string.pay_with_alipay), null)
        // Alipay is the default choice; rechargeInfo may switch it to balance once the balance
        // arrives.
        selectAlipay()
    }

    // The balance tap goes through onBalanceAction, so what it does depends on the last balance
    // report.
    override fun setAllListener() {
        alipayView.setOnClickListener { selectAlipay() }
        cmbView.setOnClickListener { selectCmb() }
        wechatView.setOnClickListener { selectWechat() }
        balanceView.setOnClickListener { onBalanceAction?.invoke() }
        pay.setOnClickListener { payNow() }
        guide.setOnClickListener {
            ExplainDialog.Builder(this).setTitle("活动说明")
                .setMessage("活动期间支付时选择“一网通银行卡支付”，即可享低至1分钱电子照服务，每位用户活动期间可参与2次优惠，名额有限，先到先得，用完即止。")
                .setButton("知道了") {
                }
                .setCancelable(true).create().show()
        }
    }

    // Created on first use and reused; showInputDialog replaces its listener on every call.
    private var inputDialog: InputNewDialog? = null

    private fun showInputDialog() {
        if(inputDialog == null)
            inputDialog = InputNewDialog(this).setCanceledOnOutside(true)
        inputDialog?.setListener(object : InputNewDialog.OnInputListener {
            override fun onText(text: EditText?) {

            }

            override fun onConfirm(s: String?) {
                // The entered code is sent with the current orderId; s is asserted non-null, so a
                // null text would throw here.
                fetchCodeMoney(s!!, orderId)
            }
        })

        if (inputDialog != null) {
            inputDialog!!.show()
            inputDialog!!.setTitle("请输入您的优惠码",getString(android.R.string.cancel),getString(android.R.string.ok))
            inputDialog!!.setHint("使用优惠码")
            inputDialog!!.setMessage("优惠码只作为当前订单抵扣")
            inputDialog!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            inputDialog!!.setCancelableByBack(false)
            // The length limit of 10 is set both directly and through an input filter.
            inputDialog!!.setMaxLength(10)
            inputDialog!!.setFilter(PhotoSpecBuilder().setMaxLength(10))
        }

    }


    // Every selector runs resetSelect before setting payType, so only one method is marked;
    // payType is then read by payNow and onResume.
    private fun selectAlipay() {
        resetSelect()
        payType = 1
        alipayView.check()
    }

    private fun selectWechat() {
        // checkWechat only shows toasts, so WeChat is still selected when it is missing;
        // payWithWeChat checks again before paying.
        checkWechat()
        resetSelect()
        payType = 2
        wechatView.check()
    }

    private fun onSelectCmb() {
    }

    private fun selectCmb(){
        onSelectCmb()
        resetSelect()
        payType = 4
        // The CMB option has no check() view, so its selection is shown by swapping this
        // ImageView's drawable, which resetSelect swaps back.
        findViewById<ImageView>(R.id.cmbcheck).setImageDrawable(ResourceHelper.getDrawable(this,R.drawable.icon_pay_selected))
    }

    private fun selectBalance() {
        resetSelect()
        payType = 3
        balanceView.check()
    }

    private fun resetSelect() {
        alipayView.uncheck()
        wechatView.uncheck()
        balanceView.uncheck()
        findViewById<ImageView>(R.id.cmbcheck).setImageDrawable(ResourceHelper.getDrawable(this,R.drawable.icon_pay_unselected))
    }

    // CMBEventHandler result: a non-null response whose 晚 is 0 is forwarded as Success; a null
    // response or any other code is forwarded as Failed.
    override fun onResp(response: CMBResponse?) {

        if (response!=null && response.晚==0){
            Log.d(cmbapi.d_2.晚晩, "MainActivity-onResp responseMSG:" + response.晩 + "responseCODE= " + response.晚)
            if (PayManager.callback() != null)
                PayManager.callback()?.let { it(PayResult.Success) }

        }else {
            PayManager.callback()?.let { it(PayResult.Failed) }
            Log.d(cmbapi.d_2.晚晩, "MainActivity-onResp 调用失败:") }

        // Safe calls are needed because this line also runs when response is null.
        val msg = String.format("onResp：respcode:%s.respmsg:%s", response?.晚, response?.晩)
        Log.i("123", msg)
    }

    @SuppressLint("SetTextI18n")
    private fun initPayInfo() {
        // Runs on every onResume, so the extras are read again and the order is fetched again each
        // time the screen returns.
        if (orderFrom == PAY_FROM_RECHARGE) {
            money = intent.getIntExtra("recharge_money", 0)
            rechargeId = intent.getIntExtra("recharge_id", -1)
            if (rechargeId== -1) rechargeId = null
            // A zero amount leaves at once through onBackPressed, which for a recharge opens
            // BuyCardActivity.
            if (money == 0) {
                onBackPressed()
                return
            }
            this.price.text = PriceFormatter.format(money.toLong(), true)
        }else if(orderFrom == PAY_FROM_TEAM){
            group_id = intent.getIntExtra("group_id", 0)
            totalMoney = intent.getIntExtra("Money", 0)
            money = intent.getIntExtra("recharge_money", 0)
            // Both a nonzero amount and a nonzero group are needed to pay a team bill.
            if (money == 0 || group_id == 0) {
                onBackPressed()
                return
            }
            this.price.text = PriceFormatter.format(money.toLong(), true)
            this.nomoney.text = "¥" + PriceFormatter.format(totalMoney.toLong(), true)
            // For example totalMoney 2000 and money 1500 show "¥20.00"-style original struck
            // through above the payable amount; equal values hide the original.
            if (totalMoney > money){
                this.nomoney.visibility = View.VISIBLE
                this.nomoney.paintFlags = this.nomoney.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }else{
                this.nomoney.visibility = View.GONE
            }
            priceTotal = money
            // The listener is registered before refresh so the balance reaches rechargeInfo; the
            // recharge flow never registers, so it never offers balance here.
            accountManager.get().registerListener(this, this)
            accountManager.get().checkConnectAccount(false)
        } else {
            Analytics.track("020")
            orderId = intent.getIntExtra("order_id", -1)
            changetype = intent.getIntExtra("changetype", -1)
            // -1 means no order id was passed.
            if (orderId == -1) {
                onBackPressed()
                return
            }
            fetchOrder(orderId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Alipay, WeChat and CMB hand off to another app; coming back without any callback would
        // leave the button disabled, so it is re-enabled here. Balance payment stays in-app and is
        // excluded.
        if ((payType == 2 || payType == 1 || payType == 4)  && !hasResult){
            enablePay()
        }
        initPayInfo()
    }

    private fun enablePay() {
        enablePayButton()
        hideLoading()
    }

    // Counterpart of payNow's disabling; restores clickability and the accent background.
    private fun enablePayButton() {
        this.pay.isClickable = true
        this.pay.setBackgroundResource(R.drawable.corner_accent_selector)
    }

    private fun setPayCallbacks() {
        // Single result handler for all methods: success and failure go to onPayResult, and any
        // other result counts as a cancel, showing a toast and unlocking payment.
        PayManager.setCallback { result ->
            hasResult = true
            when (result) {
                PayResult.Success -> {
                    onPayResult(1)
                }
                PayResult.Failed -> {
                    onPayResult(2)
                }
                else -> {
                    ToastUtil.showMessage(getString(R.string.cancelled))
                    enablePay()
                }

            }
        }
        // A cancel reported separately only unlocks the pay button.
        PayManager.setOnPayCancel {
            enablePay()
        }
    }

    // Only warns; both toasts can appear when WeChat is missing.
    private fun checkWechat() {
        val installedWechat = iwxapi.isWXAppInstalled
        // 支持支付的最低微信 API 版本
        val supportExtra = iwxapi.wxAppSupportAPI >= 570425345
        val installed = installedWechat && supportExtra
        if (!installed) {
            if (!supportExtra) {
                ToastUtil.show(R.string.wechat_pay_not_support_extra)
            }
            if (!installedWechat) {
                ToastUtil.show(R.string.wechat_not_installed)
            }
        }
    }


    private fun payNow() {

        Analytics.track("019")
        // The button is disabled first so repeated taps cannot start a second payment; a callback,
        // dialog button or onResume must re-enable it.
        this.pay.isClickable = false
        findViewById<Button>(R.id.pay).setBackgroundResource(R.drawable.corner_gray)
        // Reset so that onResume can unlock the button if the user returns from the payment app
        // without a result.
        hasResult = false
        when (payType) {
            1 -> payWithAlipay()
            2 -> payWithWeChat()
            3 -> showBalanceConfirm()
            4 ->
                payWithCmb()
            else -> {
            }
        }
    }

    private fun payWithAlipay() {
        showLoading(getString(R.string.preparing_for_pay), false)
        when(orderFrom){
            // Recharge passes the amount and the possibly null rechargeId, team uses group_id, and
            // every other flow uses orderId.
            PAY_FROM_RECHARGE->PayManager.rechargeWithAlipay(money, rechargeId, this)
            PAY_FROM_TEAM->PayManager.payTeamWithAlipay(group_id!!, this)
            else->PayManager.payOrderWithAlipay(orderId, this)
        }
    }

    // Shows priceTotal for confirmation; confirming starts payOrder and declining unlocks the
    // button.
    private fun showBalanceConfirm() {
        TwoButtonAlertDialog.Builder(this).setTitle(getString(R.string.balance_pay_title, PriceFormatter.format(priceTotal.toLong(), false)))
            .setPositiveButton(null, { payOrder() })
            .setNegativeButton(null, { enablePay() })
            .create().show()
    }

    private fun payWithCmb(){
        showLoading(getString(R.string.preparing_for_pay), false)
        when(orderFrom){
            // A recharge pays with the amount and rechargeId; other flows pay by orderId; both
            // pass the shared cmbApi.
            PAY_FROM_RECHARGE-> PayManager.rechargeWithCmb(this, money, rechargeId, cmbApi)
            -1-> return
            else->PayManager.payOrderWithCmb(this, orderId, cmbApi)
        }
    }

    private fun payWithWeChat() {
        val installedWechat = iwxapi.isWXAppInstalled
        // 支持支付的最低微信 API 版本
        val supportExtra = iwxapi.wxAppSupportAPI >= 570425345
        val installed = installedWechat && supportExtra
        // Checked again at payment time; when it fails no progress dialog is shown, and only the
        // button is re-enabled.
        if (installed) {
            hasResult = false
            showLoading(getString(R.string.preparing_for_pay), false)
            when (orderFrom) {
                PAY_FROM_RECHARGE-> PayManager.rechargeWithWeChat(this, money, rechargeId, iwxapi)
                PAY_FROM_TEAM->PayManager.payTeamWithWeChat(this, group_id!!, iwxapi)
                -1-> return
                else -> PayManager.payOrderWithWeChat(this, orderId, iwxapi)
            }
        } else {

            if (!supportExtra) {
                ToastUtil.show(R.string.wechat_pay_not_support_extra)
            }
            if (!installedWechat) {
                ToastUtil.show(R.string.wechat_not_installed)
            }
            enablePayButton()
        }
    }

    // Also the exit path after a successful payment, since onPayResult calls it with paid set.
    // Every branch ends in finish and the exit animation unless a confirmation dialog was shown
    // and returned early.
    override fun onBackPressed() {
        Analytics.track("011")
        when(orderFrom){
            PAY_FROM_ORDER->{
                if (paid){

                    ToastUtil.show(getString(R.string.pay_success))
                    Analytics.track("012")

                }
                // A null order means the fetch has not completed or failed, so the user is sent to
                // the main page on tab 1.
                if (order==null){
                    NewMainActivity.setTab(1)
                    goToMain()
                }else {
                    // An unpaid order asks first: "继续支付" just closes the dialog, while confirming
                    // opens the batch or single order detail and then leaves. The return stops
                    // finish from running while the dialog is open.
                    if (!paid) {
                        TwoButtonAlertDialog.Builder(this).setTitle("确认取消支付吗")
                                .setPositiveButton("继续支付"){
                                }
                                .setNegativeButton("确认取消"){
                                    if (order!!.type != null && order!!.type  == "batch"){
                                        start(Intent(this, OrderBatchDetailActivity::class.java)
                                                .putExtra("order_id",order!!.id)
                                                .putExtra("show dialog",true)
                                                .putExtra("show dialog save", true))
                                        // Tells the batch save screen that its detail is open.
                                        setResult(RESULT_FIRST_USER)
                                        super.onBackPressed()
                                    }else{
                                        start(Intent(this, OrderDetailActivity::class.java)
                                                .putExtra("order_id",order!!.id)
                                                .putExtra("show dialog",true)
                                                .putExtra("show dialog save", true))
                                        super.onBackPressed()
                                    }
                                }
                                .create().show()
                        return
                    }
                    // From here on the order has been paid, because the unpaid case returned
                    // above.
                    if (order!!.photo?.spec?.count != null){
                        if (order!!.photo?.spec?.count!! > 1){
                            Analytics.track("176")
                        }
                    }
                    when (changetype) {
                        0 -> Analytics.track("223")
                        1 -> Analytics.track("224")
                        2 -> Analytics.track("225")
                    }
                    // A payment started with "from" (PayLauncher) goes back to the main screen,
                    // which opens the order list that "from" names with this order. Otherwise
                    // batch orders open the batch detail screen and every other type opens the
                    // single order detail, each told to show its dialogs.
                    val from = intent.getStringExtra("from")
                    if (from != null) {
                        start(Intent(this, NewMainActivity::class.java)
                                .putExtra("from", from)
                                .putExtra("ORDER", order))
                        super.onBackPressed()
                    } else if (order!!.type != null && order!!.type  == "batch"){
                        start(Intent(this, OrderBatchDetailActivity::class.java)
                                .putExtra("order_id",order!!.id)
                                .putExtra("show dialog",true)
                                .putExtra("show dialog save", true))
                        super.onBackPressed()
                    }else{
                        start(Intent(this, OrderDetailActivity::class.java)
                                .putExtra("order_id",order!!.id)
                                .putExtra("show dialog",true)
                                .putExtra("show dialog save", true))
                        super.onBackPressed()
                    }
                }
            }
            PAY_FROM_TEAM->{
                // A paid team bill returns to the team screen with the result.
                if (paid){
                    start(Intent(this, TeamInfoNewActivity::class.java).putExtra("pay_result", paid))
                }else {
                    // A nonzero groupType asks first, because cancelling leaves the members to pay
                    // for themselves; any other unpaid case returns directly.
                    if (this.intent.getIntExtra("groupType", 0) != 0) {
                        TwoButtonAlertDialog.Builder(this).setTitle("确认是否取消支付，取消后支付方式默认为团员自费")
                            .setPositiveButton("继续支付"){
                            }
                            .setNegativeButton("确认取消"){
                                start(Intent(this, TeamInfoNewActivity::class.java).putExtra("pay_result", paid))
                                super.onBackPressed()
                            }
                            .create().show()
                        return
                    }
                    start(Intent(this, TeamInfoNewActivity::class.java).putExtra("pay_result", paid))
                }
            }
            else->{
                // Recharge exit: a null rechargeId selects a different analytics event, and
                // BuyCardActivity receives the paid flag.
                if(rechargeId == null){
                    Analytics.track("013")
                }else{
                    Analytics.track("014")
                }
                start(Intent(this, BuyCardActivity::class.java).putExtra("pay_result", paid))
            }
        }
        finish()
        exitAnimation()
    }

    // 1 means success and leaves through onBackPressed with paid set; any other code counts as
    // failure and unlocks payment.
    private fun onPayResult(resultCode: Int) {
        if (resultCode == 1){
            Analytics.track("018")
            paid = true
            // The screen that started the payment reloads on pay_result 1.
            setResult(RESULT_OK, Intent().putExtra("pay_result", 1))
            onBackPressed()
        }
        else{
            Analytics.track("017")
            enablePay()
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showOrder(order: Order) {

        //显示支付总金额
        this.order = order
        priceTotal = order.payMoney
        price.text = PriceFormatter.format(priceTotal.toLong(), true)
        findViewById<TextView>(R.id.cmbtext).text = "一网通银行卡支付"
        findViewById<ImageView>(R.id.cmbicon).setImageDrawable(ResourceHelper.getDrawable(this,R.drawable.icon_cmb))
        findViewById<ImageView>(R.id.cmbcheck).setImageDrawable(ResourceHelper.getDrawable(this,R.drawable.icon_pay_unselected))
        findViewById<ConstraintLayout>(R.id.cmbView).visibility=View.GONE
        findViewById<LinearLayout>(R.id.Linper).visibility=View.VISIBLE

        // With no discount yet the row opens the code dialog; with one, the saving and the
        // struck-through original are shown and the row stops responding, so only one code can be
        // used.
        if (order.preferential == 0){
            findViewById<LinearLayout>(R.id.Linper).setOnClickListener {
                //选择优惠码弹窗显示
                showInputDialog()

            }
            findViewById<TextView>(R.id.preferential).visibility = View.GONE
            findViewById<ImageView>(R.id.nextImg).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.nextImg).visibility = View.GONE
            findViewById<TextView>(R.id.preferential).visibility = View.VISIBLE
            findViewById<TextView>(R.id.preferential).text = "已优惠¥" + PriceFormatter.format(order.preferential.toLong(), true)
            findViewById<TextView>(R.id.nomoney).visibility = View.VISIBLE
            // Original total: a batch order adds the discount back to payMoney; otherwise the base
            // (unitPrice when spec isFlag is true, else price) plus extra, discount and fee, with
            // null as 0. E.g. price 3000, extra 500, fee 100 gives 3600.
            val totalFee = if (order.type!=null && order.type == "batch"){ order.payMoney + order.preferential} else{
                (if (order.photo?.spec?.isFlag!=null && order.photo?.spec?.isFlag!!) order.unitPrice!!
                else order.price) + (order.extra?:0) + (order.discount?:0) + (order.fee?:0)
            }
            findViewById<TextView>(R.id.nomoney).text = "¥" + PriceFormatter.format(totalFee.toLong(),
                true)
            findViewById<TextView>(R.id.price).text =
                PriceFormatter.format(priceTotal.toLong(), true).toString()
            findViewById<TextView>(R.id.nomoney).paintFlags = findViewById<TextView>(R.id.nomoney).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<LinearLayout>(R.id.Linper).setOnClickListener(null)
        }

        setTextMarquee(moneytxt)

        //刷新账户余额
        accountManager.get().registerListener(this, this)
        // Refreshed after priceTotal is set, so rechargeInfo compares the balance with this
        // order's amount.
        accountManager.get().checkConnectAccount(false)


        hideLoading()
        // A free order counts as paid at once and leaves through onPayResult.
        if (order.isFree!!){
            onPayResult(1)
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchOrder(order_id: Int) {
        // The response is mapped by ResponseMapper and run on the io scheduler, with the loading
        // view shown on subscribe on the main thread; the subscription is added to
        // compositeDisposable.
        networkService.getOrder(order_id)
                .map(ResponseMapper())
                .compose(RxSchedulers.io())
                .doOnSubscribe {
                    showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<OrderResult>(compositeDisposable) {
                    override fun onNext(result: OrderResult) {
                        showOrder(result.get())
                    }
                    override fun onError(error: Throwable) {
                        super.onError(error)
                        ToastUtil.show(error)
                        hideLoading()
                    }

                })
    }
    
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun fetchCodeMoney(code: String, order_id: Int) {
        // The server applies the code and returns the updated order, which replaces order and
        // repeats showOrder's discounted display.
        networkService.getCodeMoney(codeBody(code, order_id))
                .map(ResponseMapper())
                .compose(RxSchedulers.io())
                .doOnSubscribe {
                    showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<codeRespon>(compositeDisposable) {
                    override fun onNext(respon: codeRespon) {
                        order = respon.get()
                        hideLoading()
                        findViewById<ImageView>(R.id.nextImg).visibility = View.GONE
                        findViewById<TextView>(R.id.preferential).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.preferential).text = "已优惠¥" + PriceFormatter.format(respon.get().preferential.toLong(), true)
                        findViewById<TextView>(R.id.nomoney).visibility = View.VISIBLE
                        val totalFee = if (order!!.type!=null && order!!.type == "batch"){order!!.payMoney + order!!.preferential} else{
                            (if (order!!.photo?.spec?.isFlag!=null && order!!.photo?.spec?.isFlag!!) order!!.unitPrice!!
                                    else order!!.price) + (order!!.extra?:0) + (order!!.discount?:0) + (order!!.fee?:0)
                        }
                        findViewById<TextView>(R.id.nomoney).text = "¥" + PriceFormatter.format(totalFee.toLong(),
                            true)
                        findViewById<TextView>(R.id.price).text = PriceFormatter.format(order!!.payMoney.toLong(), true).toString()
                        // Updated so that the balance confirmation and the tap-time check in
                        // onBalanceAction use the discounted amount.
                        priceTotal = respon.get().payMoney
                        findViewById<TextView>(R.id.nomoney).paintFlags = findViewById<TextView>(R.id.nomoney).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<LinearLayout>(R.id.Linper).setOnClickListener(null)
                        // A code that makes the order free completes it as paid.
                        if (respon.get()?.isFree!!){
                            onPayResult(1)
                        }
                    }

                    override fun onError(error: Throwable) {
                        super.onError(error)
                        ToastUtil.show(error)
                        hideLoading()
                    }

                })
    }

    // Unregisters the balance listener and calls PayManager.clear() before the activity goes away.
    override fun onDestroy() {
        accountManager.get().unregisterListener(this, this)
        PayManager.clear()
        super.onDestroy()
    }
    // A marquee scrolls only when the view is single-line and selected, so all of these are set
    // together.
    fun setTextMarquee(textView: TextView?) {
        textView?.let {
            textView.ellipsize = TextUtils.TruncateAt.MARQUEE
            textView.isSingleLine = true
            textView.isSelected = true
            textView.isFocusable = true
            textView.isFocusableInTouchMode = true
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onRechargeInfo(code: Int, data: String?) {

        // data is parsed with Gson into ConnectionResult; a missing purse or a zero balance
        // returns early and leaves the balance option untouched.
        val json = gson.fromJson(data, ConnectionResult::class.java)
        val purse = json.purse
        if (purse != null) {
            val coins = purse.balance
            if(coins==0L){
                return
            }
            val balanceText = PriceFormatter.format(coins, false)
            balanceView.initView(R.drawable.icon_money, "拍照金支付", "余额：$balanceText")
            balanceView.visibility = View.VISIBLE
            // On the first balance report, a balance that covers the amount preselects balance
            // payment.
            if (coins >= priceTotal){
                if (onBalanceAction == null) selectBalance()
                onBalanceAction = { selectBalance() }
            }else {
                // The check is repeated at tap time, so a later lower priceTotal can make balance
                // usable. E.g. balance 1000 against 1500 opens the recharge dialog, but after a
                // code lowers the price to 800 the same tap selects balance.
                onBalanceAction = {
                    if (coins >= priceTotal)
                        selectBalance()
                    else
                        TwoButtonAlertDialog.Builder(context).setTitle("拍照金余额不足").setMessage("建议您去充值或选择其他支付方式 ")
                                .setPositiveButton("去充值") {
                                    Analytics.track("016")
                                    start(Intent(this, BuyCardActivity::class.java))
                                }
                                .setNegativeButton("关闭") {
                                    Analytics.track("015")
                                }
                                .create().show()
                }
            }
        }
    }

    // CMB result path through activity results: both codes must be 100; a respcode of 0 is
    // success, any other value is failure, and a missing one defaults to 100, so it also counts as
    // failure.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 100){
            if (data!=null && requestCode == 100){
                data.getStringExtra("respmsg")
                val code = data.getIntExtra("respcode", 100)
                if (code == 0){
                    if (PayManager.callback() != null)
                        PayManager.callback().let { it?.let { it1 -> it1(PayResult.Success) } }
                }else
                    PayManager.callback().let { it?.let { it1 -> it1(PayResult.Failed) } }
            }
        }
    }

    // Team bills pay from the purse through a PayCheck; every other flow pays the order by
    // orderId.
    private fun payOrder(){
        if (orderFrom == PAY_FROM_TEAM){
            PayManager.payTeamWithBalance(group_id!!, PayCheck("purse", null), this)
        }else{
            PayManager.payOrderWithBalance(this, orderId)
        }
    }

    // These listener callbacks do nothing here; only rechargeInfo changes the screen.
    override fun onConnectionFailed(){
    }
    override fun onUnlinked(){
    }
    override fun onRequestFailed(){
    }


}
