package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.CancelOrderResult;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.http.ActionSubscriber;
import com.cymezo.idpicture.http.DefaultObserver;
import com.cymezo.idpicture.http.HttpHelper;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.AccountUtils;
import com.cymezo.idpicture.util.ClipboardUtils;
import com.cymezo.idpicture.util.FormatUtil;
import com.cymezo.idpicture.util.Toasts;

/**
 * Shows a single order. It comes from the "ORDER" parcelable extra or is loaded by "order_id".
 * With neither, the screen closes at once.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.OrderInfo_tv_order_number)
    TextView tvOrderNum;
    @BindView(R.id.OrderInfo_tv_package_num)
    TextView tvPackageCount;
    @BindView(R.id.OrderInfo_tv_user_name)
    TextView tvUserName;

    @Nullable
    @BindView(R.id.OrderInfo_tv_user_address)
    TextView tvUserAddress;
    @BindView(R.id.OrderInfo_tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.OrderInfo_tv_price_total)
    TextView tvTotalPrice;
    @BindView(R.id.OrderInfo_tv_price_share_discount)
    TextView tvShareDiscount;
    @BindView(R.id.OrderInfo_tv_price_code_discount)
    TextView tvCodeDiscount;
    @BindView(R.id.OrderInfo_tv_price_need_pay)
    TextView tvNeedPayPrice;
    @BindView(R.id.share_discount_region)
    ViewGroup shareDiscountRegion;
    @BindView(R.id.code_discount_region)
    ViewGroup codeDiscountRegion;

    @Nullable
    @BindView(R.id.urgent_price_region)
    ViewGroup urgentRegion;

    @Nullable
    @BindView(R.id.OrderInfo_tv_price_shipping)
    TextView tvPriceShipping;
    @Nullable
    @BindView(R.id.OrderInfo_tv_price_urgent)
    TextView tvPriceUrgent;

    @BindView(R.id.OrderInfo_tv_orderStatus)
    TextView tvOrderStatus;
    @Nullable
    @BindView(R.id.OrderInfo_tv_expressName)
    TextView tvExpressName;
    @Nullable
    @BindView(R.id.OrderInfo_tv_expressOrder)
    TextView tvExpressOrder;

    @Nullable
    @BindView(R.id.show_express_info)
    View showExpress;

    @BindView(R.id.bottom)
    View bottom;
    @BindView(R.id.toPreview)
    View toPreview;
    @BindView(R.id.cancel)
    View cancel;
    @BindView(R.id.pay)
    View pay;
    @BindView(R.id.complete)
    View complete;

    protected OrderResult order;
    protected boolean showFullInfo = true;
    private OrderActionHelper orderHelper;
    private ConfirmDialog completeDialog;
    private ConfirmDialog cancelDialog;
    private String expressNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.OrderInfoActivity_OrderInfo));

        order = getIntent().getParcelableExtra("ORDER");
        if (order != null) {
            bindOrder();
        } else {
            // An id of 0 counts as no id, since getIntExtra returns the default 0 when the extra
            // is absent.
            int orderId = getIntent().getIntExtra("order_id", 0);
            if (orderId != 0) {
                loadOrder(orderId);
            } else {
                finish();
            }
        }
    }


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_order_info);
    }

    protected void bindOrder() {
        // bind basic
        final Pair style = OrderStatusStyles
                .getStyle(order.getStatus());
        // The status is used in a string switch, so a null status throws NullPointerException.
        updateButtons(order.getStatus());

        tvOrderStatus.setText((CharSequence) style.first);
        tvOrderStatus.setTextColor(getResources().getColor((Integer) style.second));

        tvOrderNum.setText(order.getOrderNumber());
        tvPackageCount.setText(String.valueOf(order.getPackageCount()));
        tvUserName.setText(order.getUserName());
        tvUserPhone.setText(order.getUserPhone());


        // bind price
        tvTotalPrice.setText(getString(R.string.order_yuan, order.getTotalPrice()));

        // A discount row is hidden when its amount is 0. Otherwise the price is shown in yuan.
        if (order.getShareDiscountAmount() == 0) {
            shareDiscountRegion.setVisibility(View.GONE);
        } else {
            tvShareDiscount.setText(getString(R.string.order_yuan, order.getShareDiscountPrice()));
        }

        if (order.getCodeDiscountAmount() == 0) {
            codeDiscountRegion.setVisibility(View.GONE);
        } else {
            tvCodeDiscount.setText(getString(R.string.order_yuan, order.getCodeDiscountPrice()));
        }

        tvNeedPayPrice.setText(getString(R.string.order_yuan, order.getNeedPayPrice()));

        // bind extra info
        if (showFullInfo) {
            tvUserAddress.setText(order.getUserAddress());

            tvExpressName.setText(order.getExpressName(this));
            tvExpressOrder.setText(order.getExpressOrder(this));

            // A missing shipping price is shown as 0.
            Integer shippingPrice = order.getShippingPrice();
            if (shippingPrice == null) {
                shippingPrice = 0;
            }
            tvPriceShipping.setText(getString(R.string.order_yuan, FormatUtil.formatPrice(shippingPrice)));

            Integer urgentPrice = order.getUrgentPrice();
            if (urgentPrice != null && urgentPrice != 0) {  // 仅有加急费时显示
                urgentRegion.setVisibility(View.VISIBLE);
                tvPriceUrgent.setText(getString(R.string.order_yuan, FormatUtil.formatPrice(urgentPrice)));
            }

            // Kept for the express click handler. With no number, the link is hidden.
            expressNumber = order.getExpressNumber();
            if (expressNumber == null) {  // 若无物流单号，不允许点击
                showExpress.setVisibility(View.GONE);
            }
        }

    }

    private void updateButtons(final String status) {

        // Complete starts hidden on every bind. Only showCompleteButton shows it again.
        this.complete.setVisibility(View.GONE);

        // An unlisted status leaves the bottom bar and buttons as they were before.
        switch (status) {
            case "cancelled":
            case "refunded":
                bottom.setVisibility(View.GONE);
                break;
            case "paid":
            case "shipped":
            case "completed":
                bottom.setVisibility(View.VISIBLE);
                this.cancel.setVisibility(View.GONE);
                this.pay.setVisibility(View.GONE);
                this.toPreview.setVisibility(View.VISIBLE);
                showCompleteButton(status);
                break;
            case "created":
                bottom.setVisibility(View.VISIBLE);
                toPreview.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showCompleteButton(final String status) {
        // Complete appears only for "shipped" orders at progress 100 whose type equals the literal
        // "冲印订单".
        if (status.equals("shipped") && order.getProgress() == 100 && order.getOrderType().equals("冲印订单")) {
            this.complete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created lazily on the first pay or preview click, then reused.
     */
    private void ensureOrderHelper() {
        if (orderHelper == null) {
            orderHelper = new OrderActionHelper(this, getSubscriptions());
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.toPreview)
    void toPreviewClicked() {
        ensureOrderHelper();
        // Action 2 is preview here. Pay below passes 1.
        orderHelper.handleAction(order, 2);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.cancel)
    void toCancelClicked() {
        showCancelDialog();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.pay)
    void payClicked() {
        ensureOrderHelper();
        orderHelper.handleAction(order, 1);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.complete)
    void completeClicked() {
        showCompleteDialog();
    }

    private void showCompleteDialog() {
        // Built once and reused on later clicks.
        if (completeDialog == null) {
            completeDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                    .setMessage(getString(R.string.confirm_complete_order))
                    .setPositiveButton(getString(R.string.confirm_complete), v -> completeOrder())
                    .build();
        }
        completeDialog.show();
    }

    public void completeOrder(){
        // Complete, cancel and load all end in createOrderObserver, which replaces order with the
        // returned one and rebinds.
        getSubscriptions().香(App.getInstance().getApi()
                .completeOrder(AccountUtils.getUserId(), order.getId())
                .Young(new DefaultObserver())
                .香(HttpHelper.schedulers())
                .港(() -> showCompletingProgress())
                .任(() -> hideLoading())
                .港(createOrderObserver()));
    }

    final void showCompletingProgress() {
        showProgress(R.string.completing_order);
    }


    private void showCancelDialog() {
        if (cancelDialog == null) {
            // A null positive label is passed. The builder decides what the button shows.
            cancelDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                    .setMessage(getString(R.string.cancel_order_dialog_title))
                    .setPositiveButton(null, v -> cancelOrder())
                    .build();
        }
        cancelDialog.show();
    }

    public void cancelOrder() {
        getSubscriptions().香(App.getInstance().getApi()
                .cancelOrder(AccountUtils.getUserId(), order.getId())
                .Young(new DefaultObserver())
                .香(HttpHelper.schedulers())
                .港(() -> showCancellingProgress())
                .任(() -> hideLoading())
                .港(createOrderObserver()));
    }

    final void showCancellingProgress() {
        showProgress(R.string.cancelling_order);
    }

    @SuppressWarnings("unused")
    @Optional
    @OnClick(R.id.show_express_info)
    void expressNum() {
        openExpressTracking(expressNumber);
    }

    @SuppressWarnings("unused")
    @OnLongClick(R.id.OrderInfo_tv_order_number)
    boolean copyOrderNumber() {
        ClipboardUtils.copy(this, "order_number", order.getOrderNumber());
        Toasts.港(R.string.order_number_copied);
        // Returning true consumes the long click, so no normal click follows.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000
                && resultCode == RESULT_OK
                && data != null) {
            int result = data.getIntExtra("pay_result", 0);
            if (result == 1) {
                // Reloads the current order by id after pay_result 1. This relies on order being
                // bound by then.
                loadOrder(order.getId());
            }
        }
    }

    private void loadOrder(final int id) {
        getSubscriptions().香(getApi().getOrder(AccountUtils.getUserId(),
                id)
                .Young(new DefaultObserver())
                .香(HttpHelper.schedulers())
                .港(() -> showLoading())
                .任(() -> hideLoading())
                .港(createOrderObserver()));
    }

    final void showLoading() {
        // The bottom bar is hidden while loading. updateButtons shows it again for known statuses.
        bottom.setVisibility(View.GONE);
        showProgress(R.string.loading_data);
    }

    /**
     * Shared by complete, cancel and load. On success the server's order replaces the current one
     * and the whole screen is rebound. On error the throwable goes to a toast.
     */
    private ActionSubscriber<CancelOrderResult> createOrderObserver() {
        return new ActionSubscriber<CancelOrderResult>() {
            @Override
            public void onNext(CancelOrderResult cancelOrderResult) {
                handleResult(cancelOrderResult);
            }

            public void handleResult(CancelOrderResult result) {
                order = result.getOrder();
                bindOrder();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toasts.香(e);
            }
        };
    }
}
