/*
 * Connects OrderInfoActivity's fields to the views under a root and wires its click handlers.
 * Required views are looked up with checks that fail when a view is missing or of the wrong type.
 * The address, urgent, shipping, express and show_express_info views are optional and may stay
 * null. Taps on preview, cancel, pay, complete and express go through debouncing listeners, while
 * the order number uses a long-click listener that returns copyOrderNumber's result. unbind nulls
 * every field and detaches the listeners, and it may run only once.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class OrderInfoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that is what makes a second unbind throw.
     */
    private OrderInfoActivity target;

    /**
     * Listener views are kept apart from the target's fields so unbind can still detach them after
     * clearing those fields.
     */
    private View orderNumberView;
    private View toPreviewView;
    private View cancelView;
    private View payView;
    private View completeView;
    private View showExpressView;

    @UiThread
    public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
        // Uses the window's decor view, so lookups cover the whole activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderInfoActivity_ViewBinding(final OrderInfoActivity target, View source) {
        this.target = target;

        View view;
        // The order number needs both the TextView cast and the raw view for its listener, so it
        // is found once and cast afterwards.
        view = Utils.findRequiredView(source, R.id.OrderInfo_tv_order_number, "field 'tvOrderNum' and method 'copyOrderNumber'");
        target.tvOrderNum = Utils.castView(view, R.id.OrderInfo_tv_order_number, "field 'tvOrderNum'", TextView.class);
        orderNumberView = view;
        // A plain long-click listener, not debounced; its return value tells Android whether the
        // press was handled.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.copyOrderNumber();
            }
        });
        target.tvPackageCount = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_package_num, "field 'tvPackageCount'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserAddress = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_user_address, "field 'tvUserAddress'", TextView.class);
        target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_user_phone, "field 'tvUserPhone'", TextView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_total, "field 'tvTotalPrice'", TextView.class);
        target.tvShareDiscount = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_share_discount, "field 'tvShareDiscount'", TextView.class);
        target.tvCodeDiscount = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_code_discount, "field 'tvCodeDiscount'", TextView.class);
        target.tvNeedPayPrice = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_need_pay, "field 'tvNeedPayPrice'", TextView.class);
        target.shareDiscountRegion = Utils.findRequiredViewAsType(source, R.id.share_discount_region, "field 'shareDiscountRegion'", ViewGroup.class);
        target.codeDiscountRegion = Utils.findRequiredViewAsType(source, R.id.code_discount_region, "field 'codeDiscountRegion'", ViewGroup.class);
        target.urgentRegion = Utils.findOptionalViewAsType(source, R.id.urgent_price_region, "field 'urgentRegion'", ViewGroup.class);
        target.tvPriceShipping = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_price_shipping, "field 'tvPriceShipping'", TextView.class);
        target.tvPriceUrgent = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_price_urgent, "field 'tvPriceUrgent'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_orderStatus, "field 'tvOrderStatus'", TextView.class);
        target.tvExpressName = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_expressName, "field 'tvExpressName'", TextView.class);
        target.tvExpressOrder = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_expressOrder, "field 'tvExpressOrder'", TextView.class);
        // Looked up without a requirement; when it is absent the field is null and no listener is
        // attached, so expressNum only runs when the view exists.
        view = source.findViewById(R.id.show_express_info);
        target.showExpress = view;
        if (view != null) {
            showExpressView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.expressNum();
                }
            });
        }
        // bottom is bound as a plain View, since only its visibility is changed.
        target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
        view = Utils.findRequiredView(source, R.id.toPreview, "field 'toPreview' and method 'toPreviewClicked'");
        target.toPreview = view;
        toPreviewView = view;
        // DebouncingOnClickListener ignores further taps until the main thread has moved past the
        // first one, so a quick double tap starts a single action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPreviewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'toCancelClicked'");
        target.cancel = view;
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'payClicked'");
        target.pay = view;
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'completeClicked'");
        target.complete = view;
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.completeClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        final OrderInfoActivity target = this.target;
        // Clearing target first makes a second call fail at once instead of touching cleared
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the activity no longer holds the views after unbinding.
        target.tvOrderNum = null;
        target.tvPackageCount = null;
        target.tvUserName = null;
        target.tvUserAddress = null;
        target.tvUserPhone = null;
        target.tvTotalPrice = null;
        target.tvShareDiscount = null;
        target.tvCodeDiscount = null;
        target.tvNeedPayPrice = null;
        target.shareDiscountRegion = null;
        target.codeDiscountRegion = null;
        target.urgentRegion = null;
        target.tvPriceShipping = null;
        target.tvPriceUrgent = null;
        target.tvOrderStatus = null;
        target.tvExpressName = null;
        target.tvExpressOrder = null;
        target.showExpress = null;
        target.bottom = null;
        target.toPreview = null;
        target.cancel = null;
        target.pay = null;
        target.complete = null;

        orderNumberView.setOnLongClickListener(null);
        orderNumberView = null;
        // The express view may never have been found, so it is detached only when it was bound.
        if (showExpressView != null) {
            showExpressView.setOnClickListener(null);
            showExpressView = null;
        }
        // Required views were always found in the constructor, so these are detached without
        // checks.
        toPreviewView.setOnClickListener(null);
        toPreviewView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        payView.setOnClickListener(null);
        payView = null;
        completeView.setOnClickListener(null);
        completeView = null;
    }
}
