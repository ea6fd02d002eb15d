/*
 * Shows the outcome of a payment from the "result" extra (1 success, 2 failure) and sends the user
 * onward. The order number and price come from PayInfo, which the pay screen fills, or from
 * BatchPayOrder for batch payments. On success with auto-save on, it waits AUTO_PREVIEW_DELAY_MS
 * and then opens PreviewActivity. The next button and the back key both go through handleBack,
 * which first cancels that pending task; a failure uses the default back behaviour.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.BatchPayOrder;
import com.cymezo.idpicture.util.PayInfo;
import com.cymezo.idpicture.util.PriceFormatter;
import com.cymezo.idpicture.util.SessionManager;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.main.MainActivity;
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity;

/**
 * 支付结果
 */

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.PayResult_iv_icon) ImageView ivResultIcon;

    /** 支付结果文字 */
    @BindView(R.id.PayResult_tv_result) TextView tvResultTips;

    /** 支付成功且需要自动保存时显示的提示 */
    @BindView(R.id.PayResult_tv_save_tips) TextView tvSaveTips;

    @BindView(R.id.PayResult_btn_next) Button btnNext;

    @BindView(R.id.PayResult_tv_order_id) TextView tvOrderNum;

    @BindView(R.id.PayResult_tv_pay_money) TextView tvPricePay;

    @BindView(R.id.PayResult_tv_after) TextView tvAfter;

    @BindView(R.id.PayResult_tv_discount) TextView tvDiscount;

    /**
     * Read when the activity object is constructed, so PayInfo must already be filled at launch;
     * PayBillActivity.startPay does this.
     */
    private String orderNum = PayInfo.getOrderNum();

    /**
     * 0 until showResult sets 1 or 2; handleBack treats 0 like a failure.
     */
    private int resultCode;

    private boolean isBatchPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate because initViews branches on it.
        isBatchPay = BatchPayOrder.INSTANCE.isBatchPayOrder();
        super.onCreate(savedInstanceState);
        showResult();
        setTitleText(getString(R.string.Pay_Result_title));
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_payresult);
    }

    @Override
    protected void initViews() {
        if (!isBatchPay) {
            ll_batch.setVisibility(View.GONE);
            rl_payValue.setVisibility(View.VISIBLE);
            tvOrderNum.setText(orderNum);
            // Single orders show the price text that PayInfo stored, put back into the currency
            // format.
            tvPricePay.setText(getString(R.string.order_yuan, PayInfo.getPayPrice()));
        } else {
            ll_batch.setVisibility(View.VISIBLE);
            rl_payValue.setVisibility(View.GONE);

            tvOrderNum.setText(BatchPayOrder.INSTANCE.getOrderNo());
            // Batch payments show the discount and the discounted price from the singleton.
            tvDiscount.setText(PriceFormatter.formatDiscount(BatchPayOrder.INSTANCE.getDiscount()));
            tvAfter.setText(PriceFormatter.format(BatchPayOrder.INSTANCE.getPriceAfterDiscount()));
        }
    }

    @BindView(R.id.ll_batch) LinearLayout ll_batch;

    @BindView(R.id.rl_pay_value) RelativeLayout rl_payValue;

    /** 显示支付结果 */
    private void showResult() {
        // A missing or unknown value goes to default: onBackPressed, which here runs handleBack
        // with resultCode still 0 and so takes the plain back behaviour.
        int result = getIntent().getIntExtra("result", 0);
        switch (result) {
            case 1:
                // 支付成功
                com.umeng.a.c_2.b(this, "PaySuccess");
                resultCode = 1;
                showPayResult(true);
                break;
            case 2:
                // 支付失败
                resultCode = 2;
                showPayResult(false);
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示支付结果并修改ui,
     *
     * @param isSucceed true:支付成功
     */
    private void showPayResult(boolean isSucceed) {
        tvSaveTips.setVisibility(View.GONE);
        if (isSucceed) {
            ivResultIcon.setImageResource(R.drawable.pay_success);
            tvResultTips.setText(R.string.pay_success);
            tvResultTips.setTextColor(getResources().getColor(R.color.text_green));
            btnNext.setBackgroundResource(R.drawable.corner_blue_selector);
            // 需要自动保存时显示提示，并延迟进入预览页
            if (PayInfo.isAutoSave()) {
                tvSaveTips.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                scheduleGoToPreview();
            } else {
                btnNext.setText(getString(R.string.pay_result_to_order_list));
            }
        } else {
            ivResultIcon.setImageResource(R.drawable.pay_fail);
            tvResultTips.setText(R.string.pay_fail);
            tvResultTips.setTextColor(getResources().getColor(R.color.Text_2));
            btnNext.setText(getString(R.string.pay_continue));
            btnNext.setBackgroundResource(R.drawable.btn_discount_bg_orange);
        }
    }

    public static final int AUTO_PREVIEW_DELAY_MS = 1000;

    private final Handler previewHandler = new Handler();

    /**
     * Kept in a field so that handleBack and onDestroy can remove this same instance.
     */
    private final Runnable goToPreviewTask = this::goToPreview;

    private void scheduleGoToPreview() {
        previewHandler.postDelayed(goToPreviewTask, AUTO_PREVIEW_DELAY_MS);
    }

    void goToPreview() {
        Intent intent = new Intent(this, PreviewActivity.class);
        // Uses the same flags as goToNextPage, but also finishes this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IsSaveStorage", true);
        launch(intent);
        finishTransition();
        finish();
    }

    @OnClick(R.id.PayResult_btn_next)
    public void next() {
        handleBack();
    }

    private void goToNextPage(boolean mustGoToPreviewPage) {
        Intent intent;
        // A success with auto-save goes to preview with storage saving on; otherwise the session
        // is closed and MainActivity is reused through CLEAR_TOP and SINGLE_TOP with "from" set to
        // "result".
        if (mustGoToPreviewPage) {
            intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("IsSaveStorage", true);
        } else {
            // 关闭session，进入主界面
            SessionManager.INSTANCE.closeSession(this);
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "result");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch(intent);
        finishTransition();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending task so that it cannot open PreviewActivity after this screen is
        // gone.
        previewHandler.removeCallbacks(goToPreviewTask);
        super.onDestroy();
    }

    private void handleBack() {
        // Cancelled first so that a manual press and the timed task cannot both navigate.
        previewHandler.removeCallbacks(goToPreviewTask);
        switch (resultCode) {
            // 1 为支付成功
            case 1:
                goToNextPage(PayInfo.isAutoSave());
                break;
            case 2:
            default:
                // After a failure PayBillActivity stays open, so the default back returns there
                // for a retry.
                super.onBackPressed();
                break;
        }
    }
}
