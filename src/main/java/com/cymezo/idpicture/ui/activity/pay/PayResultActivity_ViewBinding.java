/*
 * Ties PayResultActivity's view fields to its layout by id and sends clicks on the next button to
 * onClose through ButterKnife's debouncing listener. nextView keeps the button so unbind can
 * remove its listener after nulling the activity's fields. unbind throws if it is called again.
 */
package com.cymezo.idpicture.ui.activity.pay;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PayResultActivity_ViewBinding implements Unbinder {
    private PayResultActivity target;

    /**
     * The button is kept here because the activity's btnNext is nulled first, and the listener
     * still has to be removed afterward.
     */
    private View nextView;

    @UiThread
    public PayResultActivity_ViewBinding(PayResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
        this.target = target;

        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.PayResult_tv_order_id, "field 'tvOrderNum'", TextView.class);
        // orderNumberLayout is bound as a plain View, so no type check is made.
        target.orderNumberLayout = Utils.findRequiredView(source, R.id.orderNumberLayout, "field 'orderNumberLayout'");
        target.tvPricePay = Utils.findRequiredViewAsType(source, R.id.PayResult_tv_pay_money, "field 'tvPricePay'", TextView.class);
        target.tvResultTips = Utils.findRequiredViewAsType(source, R.id.PayResult_tv_result, "field 'tvResultTips'", TextView.class);
        target.payResultHint = Utils.findRequiredViewAsType(source, R.id.payResultHint, "field 'payResultHint'", TextView.class);
        // The next button is both a field and a click source: findRequiredView finds it, and
        // castView checks that it is a Button.
        View view = Utils.findRequiredView(source, R.id.PayResult_btn_next, "field 'btnNext' and method 'onClose'");
        target.btnNext = Utils.castView(view, R.id.PayResult_btn_next, "field 'btnNext'", Button.class);
        nextView = view;
        // Rapid repeat taps are dropped, so onClose, which finishes the activity, runs once per
        // tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        target.rlPayValue = Utils.findRequiredViewAsType(source, R.id.rl_pay_value, "field 'rlPayValue'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PayResultActivity target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOrderNum = null;
        target.orderNumberLayout = null;
        target.tvPricePay = null;
        target.tvResultTips = null;
        target.payResultHint = null;
        target.btnNext = null;
        target.rlPayValue = null;

        // Detaching the listener lets the button drop the listener object that holds the activity.
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
