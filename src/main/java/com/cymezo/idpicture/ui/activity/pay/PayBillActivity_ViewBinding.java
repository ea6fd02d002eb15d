/*
 * Connects PayBillActivity's fields to views in its layout and routes clicks on the recharge,
 * WeChat, Alipay and pay views to the matching activity methods through ButterKnife's debouncing
 * listener. The constructor looks each view up by id and fails if a required one is missing. It
 * keeps the four clickable views in their own fields so unbind can still reach them. unbind nulls
 * the activity's view fields, then detaches the four listeners, and it throws if called a second
 * time.
 */
package com.cymezo.idpicture.ui.activity.pay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PayBillActivity_ViewBinding implements Unbinder {
    private PayBillActivity target;

    /**
     * The clickable views are held here because the Alipay view has no field on the activity, and
     * unbind must still reach all four views after clearing the activity's fields.
     */
    private View rechargeView;
    private View wechatView;
    private View startPayView;
    private View alipayView;

    @UiThread
    public PayBillActivity_ViewBinding(PayBillActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayBillActivity_ViewBinding(final PayBillActivity target, View source) {
        this.target = target;

        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.PayBill_tv_order_id, "field 'tvOrderNum'", TextView.class);
        target.tvNeedPayPrice = Utils.findRequiredViewAsType(source, R.id.PayBill_tv_pay_money, "field 'tvNeedPayPrice'", TextView.class);
        target.llSelectPay = Utils.findRequiredViewAsType(source, R.id.PayBill_ll_select_pay, "field 'llSelectPay'", LinearLayout.class);
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in that error message; castView then checks that the view is a
        // RelativeLayout.
        View view = Utils.findRequiredView(source, R.id.PayBill_rl_recharge, "field 'rlRecharge' and method 'selectRecharge'");
        target.rlRecharge = Utils.castView(view, R.id.PayBill_rl_recharge, "field 'rlRecharge'", RelativeLayout.class);
        rechargeView = view;
        // The debouncing listener drops a click that arrives while an earlier click is still
        // pending, so a quick double tap calls selectRecharge only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectRecharge();
            }
        });
        target.ivAlipaySelect = Utils.findRequiredViewAsType(source, R.id.PayBill_rl_alipay_iv_select, "field 'ivAlipaySelect'", ImageView.class);
        target.wechatPayText = Utils.findRequiredViewAsType(source, R.id.wechatPayText, "field 'wechatPayText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.PayBill_rl_wechat, "field 'wechatPay' and method 'selectWechat'");
        // wechatPay is stored as a plain View, so no type check is made on it.
        target.wechatPay = view;
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectWechat();
            }
        });
        target.ivWxpaySelect = Utils.findRequiredViewAsType(source, R.id.PayBill_rl_wechat_iv_select, "field 'ivWxpaySelect'", ImageView.class);
        target.ivRechargeSelect = Utils.findRequiredViewAsType(source, R.id.PayBill_rl_recharge_iv_select, "field 'ivRechargeSelect'", ImageView.class);
        target.tvBalanceInsufficient = Utils.findRequiredViewAsType(source, R.id.PayBill_tv_balance_insufficient, "field 'tvBalanceInsufficient'", TextView.class);
        view = Utils.findRequiredView(source, R.id.PayBill_btn_sure_pay, "field 'btnStartPay' and method 'startPay'");
        target.btnStartPay = Utils.castView(view, R.id.PayBill_btn_sure_pay, "field 'btnStartPay'", Button.class);
        startPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startPay();
            }
        });
        target.rlPayValue = Utils.findRequiredViewAsType(source, R.id.rl_pay_value, "field 'rlPayValue'", RelativeLayout.class);
        target.rlOrderNum = Utils.findRequiredViewAsType(source, R.id.PayBill_rl_orderNum, "field 'rlOrderNum'", RelativeLayout.class);
        // The Alipay row is looked up only for its click handler; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.PayBill_rl_alipay, "method 'selectAlipay'");
        alipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAlipay();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PayBillActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOrderNum = null;
        target.tvNeedPayPrice = null;
        target.llSelectPay = null;
        target.rlRecharge = null;
        target.ivAlipaySelect = null;
        target.wechatPayText = null;
        target.wechatPay = null;
        target.ivWxpaySelect = null;
        target.ivRechargeSelect = null;
        target.tvBalanceInsufficient = null;
        target.btnStartPay = null;
        target.rlPayValue = null;
        target.rlOrderNum = null;

        // Removing the listeners lets the views drop the anonymous listeners, each of which holds
        // a reference to the activity.
        rechargeView.setOnClickListener(null);
        rechargeView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        startPayView.setOnClickListener(null);
        startPayView = null;
        alipayView.setOnClickListener(null);
        alipayView = null;
    }
}
