/*
 * Runs a card-buying screen. It parses recharge plans from the account manager's JSON, drops plans
 * priced below an optional minimum, and shows the rest in a three-column grid beside the purse's
 * balance, name and avatar. Picking a plan sets curMoney and rechargeId, which the buy button
 * sends to the payment screen once the agreement dialog is confirmed; a custom amount skips the
 * dialog and clears the plan id. onResume registers this activity as the recharge listener and
 * asks for fresh data, and onDestroy unregisters it. Payment results come back through
 * onNewIntent, and a banner request decides whether the WeChat share-for-reward entry is shown.
 */
package com.cymezo.idpicture.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ActivityCodes
import com.cymezo.idpicture.bean.ConnectionResult
import com.cymezo.idpicture.bean.Purse
import com.cymezo.idpicture.bean.TopUpEvent
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity
import com.cymezo.idpicture.ui.activity.recharge.PurseLogActivity
import com.cymezo.idpicture.ui.activity.recharge.RechargeAdapter
import com.cymezo.idpicture.ui.dialog.AgreementDialog
import com.cymezo.idpicture.ui.dialog.CustomBuyDialog
import com.cymezo.idpicture.ui.dialog.ShareGetBalanceBottomDialog
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.AppUtil
import com.cymezo.idpicture.util.FormatUtil
import com.cymezo.idpicture.util.ImageLoader
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.ShareHelper
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.clickDebounce
import com.cymezo.idpicture.util.colorRes
import com.cymezo.idpicture.util.drawableRes
import com.cymezo.idpicture.util.recordClick
import com.cymezo.idpicture.util.recordEvent
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.activity_buy_card.*
import share.ShareCallbacks

import java.util.regex.Pattern

class BuyCardActivity : BaseActivity(), AccountManager.RechargeListener {

    /**
     * Id of the selected plan; it reaches the payment screen only when recharging is true, and a
     * custom amount resets it to 0.
     */
    private var rechargeId: Int = 0
    /**
     * Moment a WeChat share was started; share callbacks arriving within 1200 ms of it are
     * ignored.
     */
    private var shareTime: Long = 0L
    var customBuyDialog: CustomBuyDialog? = null
    private var selectIndex: Int = 0
    /**
     * True only for the plan-based buy flow, so goToPayBill knows whether to attach recharge_id.
     */
    private var recharging: Boolean = false
    private var rechargeAdapter: RechargeAdapter? = null //充值方案列表
    private var shareCode: String? = null
    private var fromRecharge = false
    private var isGroup = false
    private var shareText: String? = null
    private var curMoney: Long = 0
    /**
     * Initial selection taken from the launching intent; it becomes null once the user taps a
     * plan, so later rebinds keep the tapped index.
     */
    private var pendingIndex: Int? = null
    /**
     * Minimum plan price taken from the intent; 0 keeps every plan.
     */
    private var needPrice: Int = 0

    private val events: MutableList<TopUpEvent> = ArrayList()
    private var purse: Purse? = null
    private var ruleText: String? = null
    private var agreementDialog: AgreementDialog? = null


    /**
     * Copies price and id of the plan at index into the purchase state and shows the bonus as
     * amount minus price. For example, price 5000 and amount 6000 give a formatted bonus of 1000,
     * while equal values hide the tip. index must lie within the adapter's list, because get is
     * not bounds-checked.
     */
    private fun updateEventTip(adapter: RechargeAdapter?, index: Int) {
        adapter?.list?.get(index)?.let { event ->
            curMoney = event.price
            rechargeId = event.id
            recordEvent("购卡中心页", event.type.toString())
            if (event.price != event.amount) {
                txtBuytip.visibility = View.VISIBLE
                txtBuytip.text =
                    "赠送${FormatUtil.formatPrice(event.amount - event.price, false)}元"
            } else {
                txtBuytip.visibility = View.GONE
            }
        }
        adapter?.selectedPosition = index
        adapter?.notifyDataSetChanged()
    }


    /**
     * Rebuilds purse and plan state from the JSON. A null argument returns early and keeps
     * whatever was bound before.
     */
    private fun bindRechargeInfo(rechargeInfo: String?) {
        if (rechargeInfo == null) {
            return
        }
        pendingIndex?.let { selectIndex = it }
        purse = null

        events.clear()
        val result = gson().fromJson(rechargeInfo, ConnectionResult::class.java)
        purse = result.purse
        // The filter keeps plans priced at or above needPrice. When the original index i reaches
        // the requested selection, it maps to the last plan kept so far. For example, with
        // needPrice 3000, prices [1000, 3000, 5000] and selectIndex 2, the kept list is [3000,
        // 5000] at that point, so selectIndex becomes 1.
        result.events?.forEachIndexed   { i ,it->
            if(needPrice==0||needPrice<= it.price){
                events.add(it)
            }
            if(i==selectIndex && pendingIndex !=null){
                selectIndex = if (events.size > 0) {
                    events.size - 1
                } else {
                    0
                }
                Logger.debug("$selectIndex:::::${events.size}")
            }

        }


        // Purse fields are bound only when the JSON carried a purse; otherwise the previous texts
        // stay on screen.
        purse?.let {
            money.text = getString(R.string.balance_string, FormatUtil.formatMoney(it.balance))
            name.text = it.name

            record.clickDebounce { _ ->
                recordClick("028")
                recordEvent("购卡中心页","消费记录")
                start(
                    Intent(
                        this,
                        PurseLogActivity::class.java
                    ).putExtra("purse id", it.id)
                )
            }

            // With no avatar URL, the default head icon is shown instead of loading.
            it.avatar?.let { it1 ->
                ImageLoader(compositeDisposable)
                    .setUrl(it1)
                    .setPlaceholder(drawableRes(R.drawable.icon_head)!!)
                    .loadInto(avator)
                App.instance.cacheUrl(it1)
            } ?: avator.setImageResource(R.drawable.icon_head)
        }

        // The adapter holds this same events list, so notifying it is enough to show the rebuilt
        // plans; the stored selection is reapplied afterwards.
        if (events.isEmpty()) {
            middle.visibility = View.GONE
        } else {
            middle.visibility = View.VISIBLE
            rechargeAdapter?.notifyDataSetChanged()
            updateEventTip(rechargeAdapter, selectIndex)
        }
        // Zero offsets make the clickable span cover exactly the matched agreement title.
        content.text = createAgreementText(
            this,
            "购卡服务的具体内容由智能证件照提供，请您在购卡前仔细阅读《购卡服务协议》。卡内余额仅限用于电子版证件照订单的保存。用户一旦购卡成功，智能证件照将不提供任何退改、修正服务。除非产品本身无法使用，用户不得向智能证件照要求退还购卡金额。",
            "《购卡服务协议》",
            "",
            0,0
        )
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        content.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Stores shareStr for the later reward request. The share entry is shown only if a banner
     * keyed "zhouliupai" is present; for such a banner, shareCode and shareText are also kept. A
     * failed request hides the entry.
     */
    private fun loadActivityBanner() {
        compositeDisposable.add(
            networkService.activityBanner()
                .map(ResponseMapper())
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ result ->
                    ruleText = result.shareStr
                    var isContain = false
                    result.banners?.forEach {
                        if (it.key == "zhouliupai") {
                            shareCode = it.key
                            shareText = it.text
                            isContain = true
                        }
                    }
                    imgActivity.visibility = if (isContain) View.VISIBLE else View.GONE
                }, {
                    imgActivity.visibility = View.GONE
                })
        )
    }

    /**
     * Claims the share reward. The success toast text depends on AppUtil.isSaturday, and any error
     * shows a retry toast.
     */
    private fun shareActivity(code: String, key: String) {
        compositeDisposable.add(
            networkService.shareCode(
                ActivityCodes(
                    activityKey = code,
                    request_record = key
                )
            )
                .map(ResponseMapper())
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ result ->
                    if (AppUtil.isSaturday()) Toasts.showToast("分享成功，可在拍照金余额中查看奖励") else Toasts.showToast(
                        "分享成功"
                    )
                }, {
                    Toasts.showToast("分享奖励领取失败，请稍后重试")
                })
        )
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_buy_card
    }

    /**
     * The adapter must exist before bindRechargeInfo runs, because binding notifies it and applies
     * the selection through it.
     */
    override fun initView() {
        super.initView()
        agreementDialog = AgreementDialog(this)
        isGroup = intent.getBooleanExtra("ISgroup", false)
        pendingIndex = intent.getIntExtra("selectIndex", 0)
        fromRecharge = intent.getBooleanExtra("from", false)
        needPrice = intent.getIntExtra("price", 0)
        rechargeAdapter = RechargeAdapter(this, events)
        rechargeEvents.layoutManager =
            GridLayoutManager(this, 3)
        rechargeEvents.adapter = rechargeAdapter
        rechargeAdapter?.setOnItemClickListener {
            pendingIndex = null
            selectIndex = it
            updateEventTip(rechargeAdapter, it)
        }
        val amount = accountManager.get().rechargeInfo
        bindRechargeInfo(amount)
        top.layoutParams = (top.layoutParams as ConstraintLayout.LayoutParams).also {
            // Keeps a 343:96 ratio over the screen width minus 32 dp. For example, at 1080 px wide
            // and 3x density, (1080 − 96) × 96 / 343 ≈ 275 px.
            it.height = ((QMUIDisplayHelper.getScreenWidth(this) - QMUIDisplayHelper.dpToPx(32)) * 96 / 343.0).toInt()
        }
        lin.layoutParams = (lin.layoutParams as ConstraintLayout.LayoutParams).also {
            // Same width with a 343:32 ratio; at 1080 px and 3x density this gives about 91 px.
            it.height = ((QMUIDisplayHelper.getScreenWidth(this) - QMUIDisplayHelper.dpToPx(32)) * 32 / 343.0).toInt()
        }
        loadActivityBanner()
    }

    override fun setAllListener() {
        super.setAllListener()
        // The purchase itself starts only from the agreement dialog's confirm listener, using the
        // curMoney in effect at that moment.
        buy.clickDebounce {
            recharging = true
            showBuyConfirm()
            recordEvent("购卡中心页","立即购买")
            recordClick("026")
        }

        customPrice.clickDebounce {
            recordEvent("购卡中心页","自定义金额")
            customBuyDialog = CustomBuyDialog(this@BuyCardActivity)
            customBuyDialog?.show()
            // A custom amount opens payment directly, with recharging false so that no plan id is
            // sent.
            customBuyDialog?.setCustomAmountListener { money ->
                curMoney = money
                rechargeId = 0
                recharging = false
                goToPayBill(money)
            }
        }


        imgActivity.clickDebounce {
            val dialog = ShareGetBalanceBottomDialog(this, shareText ?: "")
            // shareTime is set before the share is launched, so the done callback can measure time
            // elapsed since the share started.
            dialog.actionWechat = { shareTime = System.currentTimeMillis(); ShareHelper.shareAppWithLogo(iwxapi, SendMessageToWX.Req.WXSceneSession) }
            dialog.actionCircle = { shareTime = System.currentTimeMillis(); ShareHelper.shareAppWithLogo(iwxapi, SendMessageToWX.Req.WXSceneTimeline) }
            XPopup.Builder(this).asCustom(dialog).show()
        }
        ShareCallbacks.setShareDoneListener {
            recordEvent("周六拍","分享成功")
            // Callbacks arriving within 1200 ms of the share start are dropped; later ones request
            // the reward, using empty strings when the banner data never arrived.
            if (System.currentTimeMillis() - shareTime < 1200) return@setShareDoneListener
            shareActivity(shareCode ?: "", ruleText ?: "")
        }
        ShareCallbacks.setAcceptTextCheck { }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        recordEvent("购卡中心页","返回")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw under a fully transparent status bar.
        window.run {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.argb(0, 0, 0, 0)
        }
        setTitle("会员中心")
    }

    override fun onDestroy() {
        accountManager.get().unregisterListener(this, this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // On a successful payment, the custom dialog is closed and, for callers that came from
        // recharge, result 1002 is returned. The screen then closes through super.onBackPressed,
        // which skips the overridden back-press logging. Any other intent, including null, shows
        // the cancel toast.
        if (intent != null && intent.getBooleanExtra("pay_result", false)) {
            customBuyDialog?.dismiss()
            Toasts.showToastShort("购卡成功")
            recordClick("163")

            recordClick("165")
            if (isGroup) {
                recordClick("193")
            }
            if (fromRecharge) {
                setResult(1002)
                super.onBackPressed()
            }
        } else {
            Toasts.showToastShort("取消购卡")
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered before loading, so onRechargeInfo can reach
        // bindRechargeInfo with the fresh data.
        accountManager.get().registerListener(this, this)
        // The registration above has to come first, or the answer from this check would not reach
        // onRechargeInfo.
        accountManager.get().checkConnectAccount(false)

    }

    /**
     * The type argument is ignored; every recharge update triggers a full rebind.
     */
    override fun onRechargeInfo(type: Int, rechargeInfo: String?) {
        bindRechargeInfo(rechargeInfo)
    }

    /**
     * Failure callbacks leave the screen as it was last bound.
     */
    override fun onRequestFailed() {

    }

    override fun onUnlinked() {

    }

    override fun onConnectionFailed() {

    }


    /**
     * Opens payment with request code 1000 and order_from 3. The amount is narrowed from Long to
     * Int, and recharge_id is added only for plan purchases.
     */
    private fun goToPayBill(money: Long) {
        startActivityForResult(
            Intent(
                this, PayBillActivity::class.java
            ).putExtra("order_from", 3)
                .putExtra("recharge_money", money.toInt()).also {
                    if (recharging) it.putExtra("recharge_id", rechargeId)
                }, 1000
        )
    }

    /**
     * The listeners are set again on the same dialog on every call, replacing earlier ones.
     * Payment opens only when the confirm callback passes true.
     */
    private fun showBuyConfirm() {
        recordClick("166")
        agreementDialog?.setConfirmListener {
            if (it) {
                recordClick("167")
                goToPayBill(curMoney)
            }
        }
        agreementDialog?.setUrlClickListener(object : AgreementDialog.UrlClickListener {
            override fun url() {
                recordEvent("购卡中心页", "购卡页点击购卡协议")
                showUrl("http://www.cardservice.example/recharge_agreement.html")
            }
        })
        agreementDialog?.show()

    }

    /**
     * target is compiled as a regular expression, and every match gets an AgreementSpan. start
     * widens each span to the left and end widens it to the right, so 0 and 0 cover exactly the
     * match. color is not read.
     */
    fun createAgreementText(
        context: Context,
        text: String,
        target: String,
        color: String, start: Int, end: Int
    ): SpannableStringBuilder {
        val s = SpannableStringBuilder(text)

        val matcher = Pattern.compile(target).matcher(text)

        //查找字符串中是否有符合正则表达式规则的项
        while (matcher.find()) {

            //拿到字符串的起始位置
            val itemStart = matcher.start()

            //字符串结束位置
            val itemEnd = matcher.end()
            s.setSpan(AgreementSpan(), itemStart - start, itemEnd + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return s
    }

    /**
     * Draws the link in the primary colour without underline, and opens the same agreement page as
     * the dialog.
     */
    private inner class AgreementSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = colorRes(R.color.Primary)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            showUrl("http://www.cardservice.example/recharge_agreement.html")
        }
    }
}
