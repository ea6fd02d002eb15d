/*
 * Payment screen for a single photo order, a batch order or a balance recharge, chosen by the
 * "order_from" intent extra and the BatchPayOrder singleton. initViews reads the intent, and for
 * single orders loadOrder fetches the price and order number. The user picks Alipay, WeChat or
 * balance, and startPay hands the payment to the matching payer. Results come back through the
 * payer and dialog callbacks, or, after the user returns from an external payment app, through a
 * delayed status query started in onResume. Order outcomes end in finishWithResult, which opens
 * PayResultActivity, while a recharge success only shows a toast and finishes; PayInfo carries the
 * order number and price text to the result screen.
 */
package com.cymezo.idpicture.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.account.BalanceResponse;
import com.cymezo.idpicture.bean.order.BatchOrderResponse;
import com.cymezo.idpicture.bean.order.BatchPayOrder;
import com.cymezo.idpicture.bean.order.OrderResponse;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.util.CommonUtils;
import com.cymezo.idpicture.util.LogUtils;
import com.cymezo.idpicture.util.OrderCache;
import com.cymezo.idpicture.util.PayInfo;
import com.cymezo.idpicture.util.PaySession;
import com.cymezo.idpicture.util.PriceFormatter;
import com.cymezo.idpicture.util.SessionManager;
import com.cymezo.idpicture.util.pay.AlipayPayer;
import com.cymezo.idpicture.util.pay.PayEvents;
import com.cymezo.idpicture.util.pay.RechargePayer;
import com.cymezo.idpicture.util.pay.WechatPayer;
import com.cymezo.idpicture.dialog.BalancePayDialog;
import com.cymezo.idpicture.http.HttpUtil;
import com.cymezo.idpicture.http.ResponseMapper;
import com.cymezo.idpicture.http.ResultSubscriber;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.main.MainActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付账单
 */

public class PayBillActivity
        extends BaseActivity
        implements PaySession.PaySessionCallback,
                   AlipayPayer.AlipayCallback,
                   RechargePayer.RechargeCallback,
                   PayEvents.PayEventCallback,
                   BalancePayDialog.BalancePayCallback {

    /** 支付寶 */
    private static final int PAY_ALIPAY = 1;

    /** 微信 */
    private static final int PAY_WECHAT = 2;

    /** 余额 */
    private static final int PAY_BALANCE = 3;

    /** 订单来自于照片列表 */
    public static final int FROM_PHOTO_LIST = 1;

    /** 订单来自于订单列表 */
    public static final int FROM_ORDER_LIST = 2;

    /** 充值 */
    public static final int FROM_RECHARGE = 3;

    /** 格式化过后的价格 2.66 */
    @BindView(R.id.PayBill_tv_pay_money)
    TextView tv_need_pay_price;

    /** 初始化照片订单编号 */
    @BindView(R.id.PayBill_tv_order_id)
    TextView tv_order_num;

    /** 支付宝 单选按钮 */
    @BindView(R.id.PayBill_rl_alipay_iv_select)
    ImageView iv_alipay_select;

    /** 微信支付 */
    @BindView(R.id.PayBill_rl_wechat_iv_select)
    ImageView iv_wxpay_select;

    /** 确认支付按钮 */
    @BindView(R.id.PayBill_btn_sure_pay)
    Button btnStartPay;

    /** 余额支付 单选按钮 */
    @BindView(R.id.PayBill_rl_recharge_iv_select)
    ImageView iv_recharge_select;

    @BindView(R.id.PayBill_rl_orderNum) RelativeLayout rl_orderNum;

    @BindView(R.id.PayBill_ll_select_pay) LinearLayout ll_select_pay;

    @BindView(R.id.PayBill_rl_recharge) RelativeLayout rl_recharge;

    @BindView(R.id.PayBill_tv_balance_insufficient) TextView tv_balance_insufficient;

    private BalancePayDialog balanceDialog;

    /**
     * Alipay is the starting method; initViews selects it again, and onBalanceLoaded may switch to
     * balance.
     */
    private int payMethod = PAY_ALIPAY;

    /**
     * 订单来源：照片列表、订单列表或充值
     */
    private int orderFrom = -1; // -1 表示非法状态

    /**
     * Price of the loaded single order as the server returns it; onBalanceLoaded compares it with
     * the balance and the balance dialog shows it. Only loadOrder sets it, so it stays 0 for
     * recharges and batch orders.
     */
    private int payPrice;

    /**
     * Amount from the "recharge_money" extra; 0 means the extra was missing, which parseIntent
     * rejects.
     */
    private int rechargeMoney = 0;

    /** 要支付的照片订单或批量订单id */
    private int orderId;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_pay_bill);
    }

    /**
     * 解析传递到本页面的intent
     *
     * @return <code>true</code>：充值页面传递过来的数据；<code>false</code>：普通的订单支付或批量支付
     */
    private boolean parseIntent() {
        // The return value only tells initViews which layout branch to fill; single-order details
        // arrive later from loadOrder.
        Intent intent = getIntent();
        // A missing extra yields -1, the invalid state.
        orderFrom = intent.getIntExtra("order_from", -1);
        if (orderFrom == -1) {
            onBackPressed();
        }
        if (orderFrom != FROM_RECHARGE) {
            orderId = intent.getIntExtra("order_id", -1);
            if (orderId == -1) {
                onBackPressed();
            } else {
                loadOrder(orderId);
            }
            return false;
        } else {
            // Recharges carry an amount instead of an order id, so no order is loaded.
            rechargeMoney = intent.getIntExtra("recharge_money", 0);
            if (rechargeMoney == 0) {
                LogUtils.logError((Object) "intent rechargeMoney 0 error ! ");
                onBackPressed();
            }
            return true;
        }
    }

    /**
     * Taken from BatchPayOrder in onCreate; it picks the batch layout here, the batch endpoint in
     * queryOrderStatus and the batch mode of the payers.
     */
    private boolean isBatchPay;

    /**
     * 获取订单id、订单号和价格等信息
     */
    @Override
    protected void initViews() {
        // The insufficient-balance notice starts hidden so that selectRecharge is allowed until
        // onBalanceLoaded says otherwise; the method list stays hidden until a price is known.
        tv_balance_insufficient.setVisibility(View.GONE);
        selectAlipay();
        ll_select_pay.setVisibility(View.GONE);
        if (!isBatchPay) {
            ll_batch.setVisibility(View.GONE);
            rl_payValue.setVisibility(View.VISIBLE);
            // parseIntent returns true only for a recharge; for a single order it has already
            // started loadOrder, which shows the price and method list when the order arrives.
            if (parseIntent()) {
                // 充值
                rl_orderNum.setVisibility(View.GONE);
                tv_need_pay_price.setText(
                        getString(R.string.order_yuan, PriceFormatter.format(rechargeMoney, false)));
                ll_select_pay.setVisibility(View.VISIBLE);
            }
        } else {
            ll_batch.setVisibility(View.VISIBLE);
            rl_payValue.setVisibility(View.GONE);
            ll_select_pay.setVisibility(View.VISIBLE);

            // Batch orders take their number, discounted price and id from the singleton instead
            // of a network load, so the method list can be shown at once.
            tv_order_num.setText(BatchPayOrder.INSTANCE.getOrderNo());
            tv_after.setText(getString(R.string.order_yuan, PriceFormatter.format(BatchPayOrder.INSTANCE.getPriceAfterDiscount())));
            orderId = BatchPayOrder.INSTANCE.getId();
        }
    }

    @BindView(R.id.ll_batch) LinearLayout ll_batch;

    @BindView(R.id.rl_pay_value) RelativeLayout rl_payValue;

    @BindView(R.id.PayResult_tv_after) TextView tv_after;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate because initViews branches on it, in case the base class
        // runs initViews there.
        isBatchPay = BatchPayOrder.INSTANCE.isBatchPayOrder();
        super.onCreate(savedInstanceState);
        // Registers for pay-session callbacks; the session itself is started in loadOrder, and
        // only for photo-list orders.
        paySessionProvider.get().setCallback(this);
        setTitleText(getString(R.string.Pay_Result_title));
    }

    private Handler handler = new Handler();

    /**
     * 延迟查询订单支付状态
     */
    private void pollPayResult() {
        // Called from onResume after the user comes back from a payment app; the 5000 ms delay
        // gives the server time to record the payment before checkOrderStatus asks for it.
        showLoading("\u6b63\u5728\u83b7\u53d6\u652f\u4ed8\u7ed3\u679c\u2026\u2026");
        handler.postDelayed(this::checkOrderStatus, 5000);
    }

    /**
     * 查询订单status，转到PayResultActivity
     */
    void checkOrderStatus() {
        // The loading dialog closes as soon as the query is sent, not when the answer arrives; a
        // paid or completed state then leads to finishWithResult.
        queryOrderStatus(orderId);
        dismissDialog();
    }

    /**
     * Tick interval of the recharge hint countdown; onTick turns the time left into whole seconds.
     */
    private static final int POLL_DELAY_MS = 1000;

    private Dialog hintDialog;

    private ProgressBar progressBar;

    private CountDownTimer countDownTimer;

    private Button jumpButton;

    /**
     * 充值提示的dialog
     */
    private void showHintDialog() {
        // The dialog and the timer are built once and reused, so repeated processing callbacks
        // restart the same countdown.
        if (hintDialog == null) {
            createHintDialog();
        }
        hintDialog.show();
        if (countDownTimer == null) {
            createCountDownTimer();
        }
        countDownTimer.start();
    }

    private void createHintDialog() {
        hintDialog = new Dialog(this, R.style.normal_dialog);
        hintDialog.setContentView(R.layout.dialog_special_hint);
        // The dialog cannot be cancelled: the user leaves only through the jump button, which
        // appears when the countdown ends.
        hintDialog.setCancelable(false);
        jumpButton = (Button) hintDialog.findViewById(R.id.jump);
        jumpButton.setOnClickListener(this::onJumpClick);
        jumpButton.setClickable(false);
        jumpButton.setVisibility(View.GONE);

        if (orderFrom == FROM_PHOTO_LIST) {
            jumpButton.setText(R.string.go_to_photo_list_no_brace);
        } else if (orderFrom == FROM_ORDER_LIST) {
            jumpButton.setText(R.string.go_to_order_list_no_brace);
        }
        ((TextView) hintDialog.findViewById(R.id.hint)).setText(R.string.unpaid_hint);
        progressBar = (ProgressBar) hintDialog.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void onJumpClick(View v) {
        goToMain();
    }

    private void createCountDownTimer() {
        countDownTimer = new CountDownTimer(20000, POLL_DELAY_MS) {
            @Override
            public void onTick(long leftTime) {
                // Integer division gives the whole seconds left. With the 20 s timer the check
                // passes at 18, 12 and 6 seconds, so at most three status queries go out, none at
                // the start (20) or at 0.
                long leftTimeInSecond = leftTime / 1000;
                // 每6秒查询一次订单状态
                if (0 < leftTimeInSecond && leftTimeInSecond < 20 && leftTimeInSecond % 6 == 0) {
                    queryOrderStatus(orderId);
                }
            }

            @Override
            public void onFinish() {
                // The polling window ended without a paid state: the spinner stops and the user
                // can leave, always toward the order list whatever the order's source.
                progressBar.setVisibility(View.GONE);
                jumpButton.setVisibility(View.VISIBLE);
                jumpButton.setText(R.string.go_to_order_list_no_brace);
                jumpButton.setClickable(true);
            }
        };
    }

    private void goToMain() {
        // The session is closed before navigating. CLEAR_TOP with SINGLE_TOP reuses an existing
        // MainActivity and drops the screens above it, and the "from" extra tells it where the
        // order came from; recharges add no extra.
        SessionManager.INSTANCE.closeSession(this);
        Intent intent = new Intent(this, MainActivity.class);
        if (orderFrom == FROM_PHOTO_LIST) {
            intent.putExtra("from", "to_photo_list");
        } else if (orderFrom == FROM_ORDER_LIST) {
            intent.putExtra("from", "to_order_list");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch(intent);
        finishTransition();
    }

    private void queryOrderStatus(int orderId) {
        // Batch and single orders use different endpoints, but both end in handleOrderState.
        if (isBatchPay) {
            queryBatchOrder(orderId);
        } else {
            querySingleOrder(orderId);
        }
    }

    private void queryBatchOrder(int orderId) {
        orderApi.getBatchOrder(PayInfo.getToken(), orderId)
                .r(new ResponseMapper())
                .a(HttpUtil.transformer())
                .b(new ResultSubscriber<BatchOrderResponse>() {
                    @Override
                    public void onNext(BatchOrderResponse response) {
                        handleOrderState(response.getData().getState());
                    }
                });
    }

    private void querySingleOrder(int orderId) {
        orderApi.getOrder(PayInfo.getToken(), orderId)
                .r(new ResponseMapper())
                .a(HttpUtil.transformer())
                .b(new ResultSubscriber<OrderResponse>() {
                    @Override
                    public void onNext(OrderResponse response) {
                        handleOrderState(response.getData().getState());
                    }
                });
    }

    private void handleOrderState(String state) {
        // Only "paid" or "completed" count as success; any other state is ignored, so polling goes
        // on until the countdown or the single delayed check is over. Cancelling the timer stops
        // further queries.
        if (state.equals("paid") || state.equals("completed")) {
            if (countDownTimer != null) countDownTimer.cancel();
            finishWithResult(1);
        }
    }

    private void clearPayMethodSelection() {
        // Radio-style selection: every mark is cleared before the chosen one gets the check icon,
        // so exactly one method is marked.
        iv_alipay_select.setImageResource(R.color.Transparent);
        iv_wxpay_select.setImageResource(R.color.Transparent);
        iv_recharge_select.setImageResource(R.color.Transparent);
    }

    @OnClick(R.id.PayBill_rl_alipay)
    void selectAlipay() {
        clearPayMethodSelection();
        iv_alipay_select.setImageResource(R.drawable.icon_succeed);
        payMethod = PAY_ALIPAY;
    }

    @OnClick(R.id.PayBill_rl_wechat)
    void selectWechat() {
        clearPayMethodSelection();
        iv_wxpay_select.setImageResource(R.drawable.icon_succeed);
        payMethod = PAY_WECHAT;
    }

    /**
     * 余额支付
     */
    @OnClick(R.id.PayBill_rl_recharge)
    void selectRecharge() {
        // Balance payment is refused while the insufficient-balance notice is showing;
        // onBalanceLoaded hides the notice before calling here when the balance is enough.
        if (!tv_balance_insufficient.isShown()) {
            clearPayMethodSelection();
            iv_recharge_select.setImageResource(R.drawable.icon_succeed);
            payMethod = PAY_BALANCE;
        } else {
            // 余额不足
            CommonUtils.showToast(getString(R.string.lack_of_balance));
        }
    }

    private void loadOrder(int orderId) {
        // dismissAndDisablePay is hooked into the request chain, so the pay button stays disabled
        // until onNext enables it; on error a toast shows and the screen is left.
        orderApi.getOrder(PayInfo.getToken(), orderId)
                .r(new ResponseMapper())
                .a(HttpUtil.transformer())
                .b(this::dismissAndDisablePay)
                .d(rx.a.b.a_2.a())
                .b(new ResultSubscriber<OrderResponse>() {
                    @Override
                    public void onNext(OrderResponse response) {
                        OrderResult result = response.getData();
                        payPrice = result.getPrice();
                        String orderNum = result.getOrderNum();
                        tv_order_num.setText(orderNum);

                        tv_need_pay_price.setText(
                                getString(R.string.order_yuan, PriceFormatter.format(payPrice)));
                        ll_select_pay.setVisibility(View.VISIBLE);

                        // Only photo-list orders start the pay session; for other orders the
                        // balance row is hidden.
                        if (orderFrom == FROM_PHOTO_LIST) {
                            paySessionProvider.get().startSession();
                        } else {
                            rl_recharge.setVisibility(View.GONE);
                        }

                        hideLoading();
                        enablePayButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonUtils.showToast(e.getLocalizedMessage());
                        hideLoading();
                        onBackPressed();
                    }
                });
    }

    void dismissAndDisablePay() {
        closeDialogs();
        disablePayButton();
    }

    private IWXAPI wxApi;

    private boolean waitingPayResult = false;

    @OnClick(R.id.PayBill_btn_sure_pay)
    void startPay() {
        if (HttpUtil.isNetworkUnavailable()) {
            CommonUtils.showToast(getString(R.string.no_internet));
        } else {
            // The button is disabled at once so that a double tap cannot start two payments;
            // resetPayFlow or a result enables it again.
            disablePayButton();

            // PayInfo keeps the shown order number and the price text with the currency wording
            // removed; PayResultActivity reads both back for display.
            PayInfo.setOrderNum(tv_order_num.getText().toString());
            PayInfo.setPayPrice(tv_need_pay_price.getText().toString().replace(
                    getString(R.string.order_yuan_to_replace), ""));

            switch (payMethod) {
                case PAY_ALIPAY:
                    AlipayPayer alipayPayer = new AlipayPayer(this);
                    alipayPayer.setCallback(this);
                    // For order payments, waitingPayResult makes onResume check the status on
                    // return from the payment app. Photo-list orders are also saved in OrderCache,
                    // which finishWithResult clears.
                    if (orderFrom == -1 || orderFrom != FROM_RECHARGE) {
                        waitingPayResult = true;
                        if (orderFrom == FROM_PHOTO_LIST) {
                            // 照片订单支付放入缓存
                            OrderCache.save(orderId);
                        }
                        alipayPayer.setBatch(isBatchPay);
                        alipayPayer.pay(orderId);
                    } else {
                        alipayPayer.payRecharge(rechargeMoney);
                    }
                    break;
                case PAY_WECHAT:
                    showLoading("\u652f\u4ed8\u51c6\u5907\u4e2d");
                    if (wxApi == null) {
                        // The WeChat API is created and registered once per activity and
                        // unregistered in onDestroy.
                        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    }
                    // If the installed WeChat reports a lower supported API level, no payment is
                    // started and the flow is reset so the button works again.
                    if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                        CommonUtils.showToast(getString(R.string.wechar_version_low));
                        hideLoading();
                        resetPayFlow();
                        return;
                    }
                    WechatPayer wechatPayer = new WechatPayer(wxApi);
                    wechatPayer.setCallback(this);
                    if (orderFrom == -1 || (orderFrom != FROM_RECHARGE)) {
                        waitingPayResult = true;
                        if (orderFrom == FROM_PHOTO_LIST) {
                            OrderCache.save(orderId);
                        }
                        wechatPayer.setBatch(isBatchPay);
                        wechatPayer.pay(orderId);
                    } else {
                        wechatPayer.payRecharge(rechargeMoney);
                    }
                    break;
                case PAY_BALANCE:
                    // Balance payment charges nothing here: the dialog confirms the amount, its
                    // onPay callback starts RechargePayer, and onCancelPay enables the button
                    // again.
                    if (balanceDialog == null) {
                        balanceDialog = new BalancePayDialog(this);
                        balanceDialog.setListener(this);
                    }
                    balanceDialog.setValue(getString(R.string.order_yuan_2, PriceFormatter.format(payPrice, false)));
                    balanceDialog.show();
                    break;
            }
        }
    }

    private void disablePayButton() {
        btnStartPay.setClickable(false);
        btnStartPay.setBackgroundResource(R.drawable.corner_gray);
    }

    private void enablePayButton() {
        btnStartPay.setClickable(true);
        btnStartPay.setBackgroundResource(R.drawable.corner_accent_selector);
    }

    private boolean payCancelled = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: a cancellation reported while away only resets the button; otherwise an
        // open order payment starts one delayed status check, and resetPayFlow clears
        // waitingPayResult so that each return checks at most once.
        dismissDialog();
        if (payCancelled) {
            payCancelled = false;
            resetPayFlow();
        } else if (orderFrom != FROM_RECHARGE && waitingPayResult) {
            pollPayResult();
            resetPayFlow();
        }
    }

    private void resetPayFlow() {
        waitingPayResult = false;
        enablePayButton();
    }

    // 支付结果只能被处理一次
    private boolean resultDelivered = false;

    /**
     * synchronized together with resultDelivered means a success opens PayResultActivity only
     * once, even if the polled status and a payer callback both report it. A failure (2) opens the
     * result page but leaves this screen open and the flag unset, so the user can come back,
     * retry, and still have a later success delivered.
     */
    private synchronized void finishWithResult(int resultCode) {
        if (!resultDelivered) {
            resetPayFlow();
            OrderCache.clear();
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("result", resultCode);
            launch(intent);
            if (resultCode == 1) {
                resultDelivered = true;
                finish();
            }
        }
    }

    @Override
    public void onPaySuccess() {
        // The event code separates a recharge (1102) from an order payment: a recharge success
        // only closes this screen, and any other code counts as an order success.
        switch (PayEvents.PayEventCode.getCode()) {
            case 1102: // 充值
                CommonUtils.showToast(getString(R.string.recharge_succeed));
                finish();
                break;
            default:
                finishWithResult(1);
                break;
        }
    }

    @Override
    public void onPayCancelled() {
        CommonUtils.showToast(getString(R.string.cancelled));
        dismissDialog();
        // The flag is handled in onResume, which runs when the user comes back from the payment
        // app.
        payCancelled = true;
    }

    @Override
    public void onPayError(int error_code, String data) {
        // 1101, an order payment failure, opens the failure result; a recharge failure only shows
        // a toast; other codes do nothing here.
        switch (PayEvents.PayEventCode.getCode()) {
            case 1101: // 订单支付
                finishWithResult(2);
                break;
            case 1102: // 充值
                CommonUtils.showToast(getString(R.string.recharge_failed));
                break;
        }
    }

    @Override
    public void onPayFinished() {
        dismissDialog();
    }

    @Override
    public void hideRechargeOption() {
        rl_recharge.setVisibility(View.GONE);
    }

    @Override
    public void onBalanceLoaded(int errCode, String content) {
        // The balance JSON is parsed with gson and compared with payPrice. For example, payPrice
        // 266 with balance 300 selects balance payment; balance 200 falls back to Alipay and shows
        // the notice.
        int balance = gson.fromJson(content, BalanceResponse.class).getData().getBalance();
        rl_recharge.setVisibility(View.VISIBLE);
        if (balance >= payPrice) {
            // 余额充足
            iv_recharge_select.setVisibility(View.VISIBLE);
            // The notice is hidden before selectRecharge, which would otherwise refuse the
            // selection.
            tv_balance_insufficient.setVisibility(View.GONE);
            selectRecharge();
        } else {
            // 余额不可用并切换到支付宝
            selectAlipay();
            iv_recharge_select.setVisibility(View.GONE);
            tv_balance_insufficient.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRechargeDone() {
    }

    @Override
    public void onWechatResult(boolean isSuccess) {
        finishWithResult(isSuccess ? 1 : 2);
    }

    @Override
    public void onPay() {
        // Balance payment confirmed in the dialog: RechargePayer charges the order by id and
        // reports through the onRecharge callbacks below.
        RechargePayer rechargePayer = new RechargePayer();
        rechargePayer.setCallback(this);
        rechargePayer.pay(orderId);
    }

    @Override
    public void onCancelPay() {
        resetPayFlow();
    }

    @Override
    public void onRechargeProcessing() {
        // Only recharge flows get the hint dialog with its polling countdown.
        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
            showHintDialog();
        }
    }

    @Override
    public void onRechargeFailed() {
        // Recharges only show a toast, while order payments made from the balance go to the result
        // page like the other methods.
        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
            CommonUtils.showToast(getString(R.string.recharge_failed));
        } else {
            finishWithResult(2);
        }
    }

    @Override
    public void onRechargeSucceeded() {
        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
            CommonUtils.showToast(getString(R.string.recharge_succeed));
            finish();
        } else {
            finishWithResult(1);
        }
    }

    @Override
    public void onRechargeCancelled() {
        CommonUtils.showToast(getString(R.string.cancelled));
        dismissDialog();
        // A cancelled recharge payment enables the pay button again so the user can retry.
        resetPayFlow();
    }

    @Override
    protected void onDestroy() {
        // Releases everything that could still fire after destruction: the WeChat registration,
        // countdown ticks, a pending delayed checkOrderStatus and the hint dialog window.
        super.onDestroy();
        if (wxApi != null) wxApi.unregisterApp();
        if (countDownTimer != null) countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (hintDialog != null) hintDialog.dismiss();
    }
}
