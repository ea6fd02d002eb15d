/*
 * Shows the order-confirmation screen for a printed photo, where the user picks 1 to 16 packages
 * and, where offered, an urgent shipping rate, and sees the unit price, total and amount due
 * update. Every choice goes into the static printOrder shared with the previous screen. Submitting
 * disables the button, fills printOrder, optionally waits for a location fix, then posts an upload
 * request whose result goes to PrintUploadSubscriber. The later package-private steps
 * (uploadImages, fillPrintOrder, submitPrinting, handleOrderResult) are not called inside this
 * class; handleOrderResult ends the flow by opening payment and re-enabling submit.
 */
package com.cymezo.idpicture.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.PostUploadResult;
import com.cymezo.idpicture.bean.PrintingPrice;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.OrderResult;
import com.cymezo.idpicture.bean.order.OrderType;
import com.cymezo.idpicture.bean.order.PrintOrder;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.common.KeywordProvider;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.order.OrderStatusMapper;
import com.cymezo.idpicture.ui.activity.pay.PayLauncher;
import com.cymezo.idpicture.util.BitmapCache;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.LocationTracker;
import com.cymezo.idpicture.util.LocationService;
import com.cymezo.idpicture.util.ViewAnimator;

/**
 * Implements LocationSuccess so that submitOrder can wait for a location fix and resume the upload
 * in onLocationSuccess.
 */
public class ConfirmOrderActivity extends BaseToolbarActivity implements LocationService.LocationSuccess {
    /**
     * Read from the "discount" intent extra; initData dereferences it without a check, so the
     * extra is required.
     */
    private PrintingPrice printingPrice;
    /** The print order that DeliverySelectActivity starts and this screen completes. */
    static final PrintOrder printOrder = new PrintOrder();

    @BindView(R.id.ConfirmOrder_iv_show_paper) ImageView ivShowPaper;
    @BindView(R.id.ConfirmOrder_tv_package_count) TextView tvPackageNum;
    @BindView(R.id.ConfirmOrder_btn_package_decrease) ImageButton ibNumDecrease;
    @BindView(R.id.ConfirmOrder_btn_package_increase) ImageButton ibNumIncrease;
    @BindView(R.id.ConfirmOrder_tv_order_unitPrice) TextView tvUnitPrice;
    @BindView(R.id.ConfirmOrder_tv_total_price) TextView tvTotalPrice;
    @BindView(R.id.ConfirmOrder_tv_code_discount_price) TextView tvCodeDiscountPrice;
    @BindView(R.id.ConfirmOrder_tv_bill_price) TextView tvNeedPayPrice;
    @BindView(R.id.ConfirmOrder_btn_confirm_order) View btnConfirmOrder;
    @BindView(R.id.urgent_region) ViewGroup urgentRegion;
    @BindView(R.id.urgent_check) ViewGroup urgentCheck;
    @BindView(R.id.checkbox) CheckBox checkBox;
    @BindView(R.id.is_urgent) TextView isUrgentHint;

    private PhotoSpec photoSpec;

    /**
     * Kept within MIN_COUNT..MAX_COUNT by the guards in countDecrease and countIncrease.
     */
    private int packageCount = 1;

    private static final int MIN_COUNT = 1;

    private static final int MAX_COUNT = 16;

    /**
     * Prices are whole units passed to DateFormatter.formatPrice; unitPrice is either
     * shippingPrice or urgentPrice, depending on the urgent checkbox.
     */
    private int unitPrice;
    private int discountPrice;
    private int lastPayPrice = 0;
    private int urgentPrice = 0;
    private int shippingPrice = 0;

    /**
     * Read from the intent, -1 when absent; in fillPrintOrder only 100 selects shipping and every
     * other value selects pickup.
     */
    private int orderType;

    /**
     * Captured from printOrder before initData resets it, so fillPrintOrder can put it back for
     * shipping orders.
     */
    private String divisionCode;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * Disables decrease at 1 and increase at 16, matching the guards in the click handlers.
     */
    private void updateCountButtons(int count) {
        ibNumDecrease.setEnabled(count > MIN_COUNT);
        ibNumIncrease.setEnabled(count < MAX_COUNT);
    }

    /**
     * The total is packageCount × unitPrice, and the discount is capped at the total so the amount
     * due never drops below zero. Example: 3 packages at 1500 with a 5000 discount give a total of
     * 4500 and 0 due, while the discount line still shows the full 5000. lastPayPrice keeps the
     * shown amount as the start of the next animation.
     */
    private void updateTotalPrice() {
        int price = packageCount * unitPrice;
        tvTotalPrice.setText(getString(
                R.string.order_yuan, DateFormatter.formatPrice(price)));

        int dp = Math.min(discountPrice, price);
        price -= dp;
        tvCodeDiscountPrice.setText(getString(R.string.order_yuan, DateFormatter.formatPrice(discountPrice)));
        ViewAnimator.animateNumber(tvNeedPayPrice, lastPayPrice, price);
        lastPayPrice = price;
    }

    /**
     * Undoes the loading state and disabled button set by onSubmit; runs after an order result or
     * a cleared discount.
     */
    void resetSubmitState() {
        hideLoading();
        btnConfirmOrder.setClickable(true);
    }

    @OnClick(R.id.ConfirmOrder_btn_package_decrease)
    void countDecrease() {
        if (packageCount <= MIN_COUNT) {
            return;
        }
        packageCount--;
        refreshCount();
    }

    @OnClick(R.id.ConfirmOrder_btn_package_increase)
    void countIncrease() {
        if (packageCount >= MAX_COUNT) {
            return;
        }
        packageCount++;
        refreshCount();
    }

    /**
     * Refreshes the prices, count label, order quantity and button states together, so all four
     * stay in step after every count change.
     */
    private void refreshCount() {
        updateTotalPrice();
        tvPackageNum.setText(String.valueOf(packageCount));
        printOrder.setQuantity(packageCount);
        updateCountButtons(packageCount);
    }

    private void initData() {
        printingPrice = getIntent().getParcelableExtra("discount");
        divisionCode = printOrder.getDivisionCode();
        printOrder.resetOrder();
        final Intent intent = getIntent();
        orderType = intent.getIntExtra("orderType",-1);
        tvPackageNum.setText(String.valueOf(packageCount));
        updateCountButtons(packageCount);

        shippingPrice = printingPrice.getPriceShipping();

        // Runs before unitPrice is set; it only installs listeners, which read unitPrice when the
        // checkbox later changes.
        setupUrgentOption();
        unitPrice = shippingPrice;

        tvUnitPrice.setText(getString(
                R.string.order_yuan, DateFormatter.formatPrice(unitPrice)));
        // Renders the initial totals and writes the starting quantity of 1 into printOrder.
        refreshCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app state check fails, setup stops here and no views are filled.
        if (!checkAppState()) return;
        photoSpec = getCurrentSpec();
        ivShowPaper.setImageBitmap(BitmapCache.instance.getCachedBitmap());
        initData();
        setTitleText(getString(R.string.confirm_order_activity_title));
        isUrgentHint.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                getDrawable(R.drawable.info, R.color.Primary),
                null);
    }

    @OnClick(R.id.ConfirmOrder_btn_confirm_order)
    void onSubmit() {
        showLoading(getString(R.string.up_order_info), false);
        // Blocks repeat submissions until resetSubmitState or clearDiscount makes the button
        // clickable again.
        btnConfirmOrder.setClickable(false);
        submitOrder();
    }

    /**
     * Copies the cached image strings, spec id and quantity into printOrder. With fine location
     * permission the upload waits for onLocationSuccess; without it the order uploads at once.
     */
    private void submitOrder() {
        printOrder.setBackImageUrl(CacheUtils.readString(this, "orgString64"));
        printOrder.setMaskImageUrl(CacheUtils.readString(this, "coverString64"));
        printOrder.setSpecId(photoSpec.getId());
        printOrder.setQuantity(packageCount);
        if (permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            new LocationHelper().prepare(this)
                    .requestLocation(this, null);
        } else {
            uploadPrintOrder(printOrder);
        }
    }

    /**
     * With no urgent price the region is hidden and no listeners are installed, so unitPrice stays
     * at shippingPrice. Otherwise checking the box switches the unit price, flags urgency on
     * printOrder and recomputes the total. Example: shipping 1000, urgent 2500 and 2 packages give
     * a total of 5000 when checked.
     */
    @SuppressLint("WrongConstant")
    private void setupUrgentOption() {
        final Integer urgent = printingPrice.getUrgentPrice();
        if (urgent == null) {
            urgentRegion.setVisibility(View.GONE);
            return;
        }

        urgentPrice = urgent;
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final int old = unitPrice;
            unitPrice = isChecked ? urgentPrice : shippingPrice;
            ViewAnimator.animateNumber(tvUnitPrice, old, unitPrice);
            printOrder.setUrgent(isChecked);
            updateTotalPrice();
        });

        // Clicking anywhere in the row toggles the box, which fires the listener above.
        urgentCheck.setOnClickListener(v -> {
            checkBox.setChecked(!checkBox.isChecked());
        });
    }

    @OnClick(R.id.is_urgent)
    void urgentHint() {
        showUrl("https://www.printshop.example/app/docs/urgent-shipping.html");
    }

    /**
     * Removes the coupon, zeroes the discount, recomputes the amount due and re-enables
     * submission.
     */
    final void clearDiscount() {
        printOrder.setCouponCode(null);
        discountPrice = 0;
        updateTotalPrice();
        resetSubmitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1000 returning OK with an ORDER extra goes to payment; other codes and
            // results are ignored.
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final Order order = data.getParcelableExtra("ORDER");
                    goToPayment(order);
                }
                break;
        }
    }

    @Override
    public void onLocationSuccess() {
        uploadPrintOrder(printOrder);
    }

    private void goToPayment(Order order) {
        PayLauncher.launch(this, "result", order);
    }

    /**
     * Turns the cached image strings back into bytes and hands both to UploadManager, with an
     * UploadSubscriber receiving the outcome.
     */
    void uploadImages(PostUploadResult uploadResult) {
        byte[] maskImageBytes = CacheUtils.toBytes(printOrder.getMaskImageUrl());
        byte[] backImageBytes = CacheUtils.toBytes(printOrder.getBackImageUrl());
        UploadManager.get()
                .attach(this)
                .withResult(uploadResult)
                .subscribe(new UploadSubscriber(this, uploadResult))
                .addMaskImage(maskImageBytes)
                .addBackImage(backImageBytes);
    }

    void fillPrintOrder(PrintOrder printOrder, PostUploadResult uploadResult) {
        // Without an upload result the images travel inside the order as bitmaps; with one, only
        // the returned image key is sent.
        if (null == uploadResult) {
            printOrder.setBackImage(CacheUtils.toBitmap(printOrder.getBackImageUrl()));
            printOrder.setMaskImage(CacheUtils.toBitmap(printOrder.getMaskImageUrl()));
        } else {
            printOrder.setImageKey(uploadResult.getImageKey());
        }
        printOrder.setBackdrop(new Backdrop(App.getInstance().getBackdrop().getStartColor(),
                App.getInstance().getBackdrop().getEndColor(), null));
        // Only orderType 100 ships to the saved division; any other type is pickup with no
        // division.
        if(orderType != 100){
            printOrder.setDeliveryMethod("pickup");
            printOrder.setDivisionCode(null);
        }else{
            printOrder.setDeliveryMethod("shipping");
            printOrder.setDivisionCode(divisionCode);
        }
        // Coordinates are added only when a fix exists; otherwise they are left unset.
        if (LocationTracker.INSTANCE.isLocated()) {
            printOrder.setLatitude(LocationTracker.INSTANCE.getLatitude());
            printOrder.setLongitude(LocationTracker.INSTANCE.getLongitude());
        }

        printOrder.setSearchKeyword(KeywordProvider.getKeyword());
    }

    // 创建打印订单
    public void uploadPrintOrder(PrintOrder printOrder) {
        // Requests an upload of type "printing", unwraps it with ResultMapper, runs on I/O and
        // delivers on the main thread; the subscriber gets printOrder and the activity's
        // disposable container.
        networkService.postUpload(new OrderType("printing"))
                .map(new ResultMapper<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new PrintUploadSubscriber(this, getCompositeDisposable(), printOrder));
    }

    void submitPrinting(PrintOrder printOrder) {
        // Posts the finished order the same way; PrintingSubscriber receives the result.
        networkService.postPrinting(printOrder)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new PrintingSubscriber(this, getCompositeDisposable()));
    }

    void handleOrderResult(OrderResult orderResult) {
        final Order order = orderResult.getOrder();
        final int orderId = order.getId();
        // Orders still awaiting payment go to payment; any other state opens the launcher with
        // code 2 and the order id. In both cases the submit button is made usable again
        // afterwards.
        if (OrderStatusMapper.isPendingPayment(order.getState())) {
            goToPayment(order);
        } else {
            PayLauncher.launch(this, 2, orderId);
        }
        resetSubmitState();
    }

}
