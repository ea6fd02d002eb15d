/*
 * Connects PrintingOrderDetailActivity fields to views in the activity's layout and attaches its
 * listeners, then detaches them again on unbind. The constructor lets the base binding run first,
 * then looks up each id under the source view, keeping the two views that carry listeners so
 * unbind can remove them. A missing required id fails during construction, while a missing
 * optional id leaves its field null. unbind can run only once: it clears this class's fields
 * before handing off to the base binding.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PrintingOrderDetailActivity_ViewBinding extends BaseOrderActivity_ViewBinding {

    /**
     * Non-null from construction until unbind; a second unbind sees null and throws.
     */
    private PrintingOrderDetailActivity target;
    private View orderNumberView;
    /**
     * Null when the layout has no show_express_info view, which is why unbind checks it before
     * detaching.
     */
    private View showExpressView;

    @UiThread
    public PrintingOrderDetailActivity_ViewBinding(PrintingOrderDetailActivity target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        PrintingOrderDetailActivity target1 = this.target;
        if (target1 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target1.tvOrderNum = null;
        target1.tvPackageCount = null;
        target1.tvUserName = null;
        target1.tvUserAddress = null;
        target1.tvUserPhone = null;

        target1.tvTotalPrice = null;
        target1.tvShareDiscount = null;
        target1.tvCodeDiscount = null;
        target1.tvNeedPayPrice = null;

        target1.shareDiscountRegion = null;
        target1.codeDiscountRegion = null;

        target1.tvOrderStatus = null;

        target1.tvExpressName = null;
        target1.tvExpressOrder = null;
        target1.showExpress = null;

        // orderNumberView is always set by the constructor because the order-number view is a
        // required lookup, so no null check is needed here.
        orderNumberView.setOnLongClickListener(null);
        orderNumberView = null;

        if (showExpressView != null) {
            showExpressView.setOnClickListener(null);
            showExpressView = null;
        }

        // Runs last so the base binding's own fields and listeners are cleared after this class's.
        super.unbind();
    }

    @UiThread
    public PrintingOrderDetailActivity_ViewBinding(PrintingOrderDetailActivity target, View source) {
        // The base fields are bound first, and the subclass fields below are then filled on the
        // same target.
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.OrderInfo_tv_order_number, "field 'tvOrderNum' and method 'copyOrderNumber'");
        target.tvOrderNum = Utils.castView(view, R.id.OrderInfo_tv_order_number, "field 'tvOrderNum'", TextView.class);
        orderNumberView = view;
        // A long press on the order number triggers this listener; the view is kept so unbind can
        // detach it.
        view.setOnLongClickListener(new CopyOrderNumberListener(this, target));

        target.tvPackageCount = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_package_num, "field 'tvPackageCount'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_user_name, "field 'tvUserName'", TextView.class);
        // Optional lookup: a layout without this id leaves tvUserAddress null instead of failing.
        target.tvUserAddress = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_user_address, "field 'tvUserAddress'", TextView.class);
        target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_user_phone, "field 'tvUserPhone'", TextView.class);

        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_total, "field 'tvTotalPrice'", TextView.class);
        target.tvShareDiscount = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_share_discount, "field 'tvShareDiscount'", TextView.class);
        target.tvCodeDiscount = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_code_discount, "field 'tvCodeDiscount'", TextView.class);
        target.tvNeedPayPrice = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_price_need_pay, "field 'tvNeedPayPrice'", TextView.class);
        target.shareDiscountRegion = Utils.findRequiredViewAsType(source, R.id.share_discount_region, "field 'shareDiscountRegion'", ViewGroup.class);
        target.codeDiscountRegion = Utils.findRequiredViewAsType(source, R.id.code_discount_region, "field 'codeDiscountRegion'", ViewGroup.class);

        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.OrderInfo_tv_orderStatus, "field 'tvOrderStatus'", TextView.class);

        // The express name, express number and show_express_info lookups are optional, so this
        // binding works for layouts with or without those ids.
        target.tvExpressName = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_expressName, "field 'tvExpressName'", TextView.class);
        target.tvExpressOrder = Utils.findOptionalViewAsType(source, R.id.OrderInfo_tv_expressOrder, "field 'tvExpressOrder'", TextView.class);
        // A plain findViewById, so a missing view yields null and no click listener is attached.
        target.showExpress = source.findViewById(R.id.show_express_info);
        if (target.showExpress != null) {
            showExpressView = target.showExpress;
            target.showExpress.setOnClickListener(new ShowExpressListener(this, target));
        }
    }
}
