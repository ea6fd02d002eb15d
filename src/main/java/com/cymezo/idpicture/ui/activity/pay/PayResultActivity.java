/*
 * Shows the outcome of a payment passed in the launching intent and reports that outcome back to
 * the caller. showResult reads the result extra, where 1 means success and any other value means
 * failure, and it styles the message, the hint and the button to match. initView shows either the
 * order number and total from an ORDER extra or a recharge amount. onClose returns RESULT_OK with
 * pay_result and any order. pay_result is the extra StorageOrderListActivity checks for the value
 * 1.
 */
package com.cymezo.idpicture.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.util.DateFormatter;

public class PayResultActivity extends BaseActivity2 {

    @BindView(R.id.PayResult_tv_order_id) TextView tvOrderNum;
    @BindView(R.id.orderNumberLayout) View orderNumberLayout;
    @BindView(R.id.PayResult_tv_pay_money) TextView tvPricePay;
    @BindView(R.id.PayResult_tv_result) TextView tvResultTips;
    @BindView(R.id.payResultHint) TextView payResultHint;
    @BindView(R.id.PayResult_btn_next) Button btnNext;
    @BindView(R.id.rl_pay_value) RelativeLayout rlPayValue;

    private Order order;
    /**
     * resultCode is the raw result, sent back unchanged as pay_result; paySuccess decides what the
     * toolbar back action does.
     */
    private int resultCode;
    private boolean paySuccess;

    private void showResult() {
        // A missing extra defaults to 2, which falls into the failure branch.
        resultCode = getIntent().getIntExtra("result", 2);
        if (resultCode == 1) {
            tvResultTips.setEnabled(true);
            tvResultTips.setText(R.string.pay_success);
            tvResultTips.setTextColor(getResources().getColor(R.color.text_green));
            payResultHint.setVisibility(View.GONE);
            btnNext.setBackgroundResource(R.drawable.corner_blue_selector);
            btnNext.setText(getString(R.string.pay_result_to_order_list));
            paySuccess = true;
        } else {
            tvResultTips.setEnabled(false);
            tvResultTips.setText(R.string.pay_fail);
            tvResultTips.setTextColor(getResources().getColor(R.color.Text_2));
            payResultHint.setVisibility(View.VISIBLE);
            btnNext.setText(getString(R.string.pay_continue));
            btnNext.setBackgroundResource(R.drawable.corner_accent_selector);
            paySuccess = false;
        }
    }

    @Override
    protected void initView() {
        order = getIntent().getParcelableExtra("ORDER");
        if (order != null) {
            rlPayValue.setVisibility(View.VISIBLE);
            tvOrderNum.setText(order.getOrderNo());
            tvPricePay.setText(getString(R.string.order_yuan, order.getPriceTotalText()));
        } else {
            // Without an order, the amount comes from recharge_money, which is 0 when absent, and
            // the order number row is hidden.
            int money = getIntent().getIntExtra("recharge_money", 0);
            orderNumberLayout.setVisibility(View.GONE);
            tvPricePay.setText(getString(R.string.order_yuan, DateFormatter.format(money, false)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payresult;
    }

    @Override
    protected void onBackAction() {
        // After a failure, the toolbar back action returns RESULT_CANCELED with no data; after a
        // success, it reports through onClose.
        if (paySuccess) {
            onClose();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back always reports through onClose, even after a failure, unlike the toolbar
        // back action.
        onClose();
    }

    @OnClick(R.id.PayResult_btn_next)
    public void onClose() {
        Intent intent = new Intent().putExtra("pay_result", resultCode);
        if (order != null) {
            intent.putExtra("ORDER", order);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showResult();
        setToolbarTitle(getString(R.string.Pay_Result_title));
        setHomeIcon(R.drawable.close);
    }
}
