/*
 * Shows one order's details, price breakdown and the actions its state allows. The order comes
 * from the "ORDER" parcelable extra or is fetched by the "order_id" extra, and the activity closes
 * when neither is given. bindOrder copies the order into the views and updateButtons picks the
 * bottom buttons. Loading, cancelling and completing all go through createOrderObserver, which
 * replaces order with the server's copy and binds again. Pay and preview are handed to a lazily
 * made OrderActionHelper, and a successful payment result reloads the order.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.ClipboardUtil;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.Toasts;

public class OrderInfoActivity extends BaseToolbarActivity {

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

    /**
     * Every action reads its id, and each server result replaces it.
     */
    protected Order order;
    /**
     * When true, bindOrder also fills the address, shipping, urgent-fee and express views, which
     * are nullable bindings, so any layout used with it true must contain them.
     */
    protected boolean showFullInfo = true;
    private OrderActionHelper orderHelper;
    private ConfirmDialog completeDialog;
    private ConfirmDialog cancelDialog;
    /**
     * Holds the shipping query URL from the order, which the express link opens.
     */
    private String expressNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.OrderInfoActivity_OrderInfo));

        order = getIntent().getParcelableExtra("ORDER");
        if (order != null) {
            bindOrder();
        } else {
            // An order_id of 0, the default when the extra is missing, finishes the activity.
            int orderId = getIntent().getIntExtra("order_id", 0);
            if (orderId != 0) {
                loadOrder(orderId);
            } else {
                finish();
            }
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_info;
    }

    protected void bindOrder() {
        // bind basic
        final Pair style = OrderStatusMapper
                .map(order.getState());
        updateButtons(order.getState());

        tvOrderStatus.setText((CharSequence) style.first);
        tvOrderStatus.setTextColor(getResources().getColor((Integer) style.second));

        tvOrderNum.setText(order.getOrderNo());
        tvPackageCount.setText(String.valueOf(order.getQuantity()));
        tvUserName.setText(order.getUserName());
        tvUserPhone.setText(order.getUserPhone());


        // bind price
        tvTotalPrice.setText(getString(R.string.order_yuan, order.getPriceBeforeDiscount()));

        // A zero discount hides its whole row; otherwise only the amount text is set and the row
        // keeps its layout visibility.
        if (order.getShareDiscount() == 0) {
            shareDiscountRegion.setVisibility(View.GONE);
        } else {
            tvShareDiscount.setText(getString(R.string.order_yuan, order.getShareDiscountText()));
        }

        if (order.getCouponDiscount() == 0) {
            codeDiscountRegion.setVisibility(View.GONE);
        } else {
            tvCodeDiscount.setText(getString(R.string.order_yuan, order.getCouponDiscountText()));
        }

        tvNeedPayPrice.setText(getString(R.string.order_yuan, order.getPriceTotalText()));

        // bind extra info
        if (showFullInfo) {
            tvUserAddress.setText(order.getUserAddress());

            tvExpressName.setText(order.getShippingBy(this));
            tvExpressOrder.setText(order.getShippingNoText(this));

            // A missing fee is shown as a zero price rather than left blank.
            Integer shippingPrice = order.getFee();
            if (shippingPrice == null) {
                shippingPrice = 0;
            }
            tvPriceShipping.setText(getString(R.string.order_yuan, DateFormatter.formatPrice(shippingPrice)));

            // This code only ever shows the urgent row; an extra of null or 0 leaves it as the
            // layout has it.
            Integer urgentPrice = order.getExtra();
            if (urgentPrice != null && urgentPrice != 0) {  // 仅有加急费时显示
                urgentRegion.setVisibility(View.VISIBLE);
                tvPriceUrgent.setText(getString(R.string.order_yuan, DateFormatter.formatPrice(urgentPrice)));
            }

            // Kept for the express click handler. With no query address, the link is hidden.
            expressNumber = order.getShippingQueryUrl();
            if (expressNumber == null) {  // 若无物流单号，不允许点击
                showExpress.setVisibility(View.GONE);
            }
        }

    }

    private void updateButtons(final String status) {

        // Complete is hidden first and only showCompleteButton shows it again, so a rebind after a
        // state change does not leave it visible.
        this.complete.setVisibility(View.GONE);

        // States outside these cases leave the bottom bar and buttons as they were. For example
        // "shipped" shows the bar with preview only, plus complete if showCompleteButton allows
        // it.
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
        // Complete appears only for "shipped" orders of delivery type 100 whose type equals the literal
        // "冲印订单".
        if (status.equals("shipped") && order.getDeliveryType() == 100 && order.getOrderType().equals("冲印订单")) {
            this.complete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Made on first use and reused afterwards, sharing the activity's composite disposable.
     */
    private void ensureOrderHelper() {
        if (orderHelper == null) {
            orderHelper = new OrderActionHelper(this, getCompositeDisposable());
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.toPreview)
    void toPreviewClicked() {
        ensureOrderHelper();
        // Action code 2 for preview; the pay button passes 1.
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
        // Built once and reused on later clicks; confirming runs completeOrder.
        if (completeDialog == null) {
            completeDialog = new ConfirmDialog.Builder(this)
                    .setMessage(getString(R.string.confirm_complete_order))
                    .setPositiveButton(getString(R.string.confirm_complete), () -> completeOrder())
                    .build();
        }
        completeDialog.show();
    }

    public void completeOrder(){
        // The progress dialog shows on subscribe and doFinally hides it on success, error or
        // disposal; the response goes to the shared order observer, which rebinds the screen.
        getCompositeDisposable().add(getNetworkService()
                .completeOrder(order.getId())
                .map(new ResultMapper<>())
                .compose(RxSchedulers.<OrderResult>applySchedulers())
                .doOnSubscribe(d -> showCompletingProgress())
                .doFinally(() -> hideLoading())
                .subscribeWith(createOrderObserver()));
    }

    final void showCompletingProgress() {
        showLoading(getString(R.string.completing_order), false);
    }


    private void showCancelDialog() {
        // Built once; the positive button text is passed as null, and confirming runs cancelOrder.
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog.Builder(this)
                    .setMessage(getString(R.string.cancel_order_dialog_title))
                    .setPositiveButton(null, () -> cancelOrder())
                    .build();
        }
        cancelDialog.show();
    }

    public void cancelOrder() {
        getCompositeDisposable().add(getNetworkService()
                .cancelOrder(order.getId())
                .map(new ResultMapper<>())
                .compose(RxSchedulers.<OrderResult>applySchedulers())
                .doOnSubscribe(d -> showCancellingProgress())
                .doFinally(() -> hideLoading())
                .subscribeWith(createOrderObserver()));
    }

    final void showCancellingProgress() {
        showLoading(getString(R.string.cancelling_order), false);
    }

    @SuppressWarnings("unused")
    @Optional
    @OnClick(R.id.show_express_info)
    void expressNum() {
        // Reachable only when the show_express_info view exists; bindOrder hides it when there is
        // no query URL.
        showUrl(expressNumber);
    }

    @SuppressWarnings("unused")
    @OnLongClick(R.id.OrderInfo_tv_order_number)
    boolean copyOrderNumber() {
        // Copies the order number under the clipboard label "order_number"; returning true marks
        // the long press as handled.
        ClipboardUtil.copy(this, "order_number", order.getOrderNo());
        Toasts.INSTANCE.showShort(R.string.order_number_copied);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with pay_result 1 reloads this order by id so its new state and buttons are
        // shown.
        if (requestCode == 1000
                && resultCode == RESULT_OK
                && data != null) {
            int result = data.getIntExtra("pay_result", 0);
            if (result == 1) {
                loadOrder(order.getId());
            }
        }
    }

    private void loadOrder(final int id) {
        // Serves both the first load by id and the reload after payment; failures show the
        // throwable's message as a toast.
        getCompositeDisposable().add(getNetworkService().getOrder(
                id)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.<OrderResult>applySchedulers())
                .doOnSubscribe(d -> showLoading())
                .doFinally(() -> hideLoading())
                .subscribeWith(createOrderObserver()));
    }

    final void showLoading() {
        // The bottom bar is hidden while loading; updateButtons shows it again once the order is
        // bound, for the states it handles.
        bottom.setVisibility(View.GONE);
        showLoading(getString(R.string.loading_data), false);
    }

    /**
     * One observer type serves load, cancel and complete: each response's order replaces the field
     * and the whole screen, buttons included, is bound again.
     */
    private ResponseSubscriber<OrderResult> createOrderObserver() {
        return new ResponseSubscriber<OrderResult>() {
            @Override
            public void onNext(OrderResult cancelOrderResult) {
                handleResult(cancelOrderResult);
            }

            public void handleResult(OrderResult result) {
                // A returned order with a new state changes which buttons updateButtons shows on
                // this rebind.
                order = result.getOrder();
                bindOrder();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toasts.INSTANCE.showShort(e.getMessage());
            }
        };
    }
}
