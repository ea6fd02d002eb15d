/*
 * Binds DeliverySelectActivity's views and click handlers by id and releases them again in unbind.
 * The constructor looks up each required view in the source view and casts it into the matching
 * activity field. It attaches click listeners to the name, phone, address and guide TextViews and
 * to the confirm button. The view fields keep those five clicked views so unbind can detach their
 * listeners. unbind works once; a second call throws IllegalStateException because the first call
 * clears target.
 */
package com.cymezo.idpicture.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class DeliverySelectActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; its being null is how a repeated unbind is detected.
     */
    private DeliverySelectActivity target;

    /**
     * Each of these fields holds one view that received a click listener, so unbind can remove it.
     */
    private View view2131296272;

    private View view2131296273;

    private View view2131296271;

    private View view2131296675;

    private View view2131296268;

    @UiThread
    public DeliverySelectActivity_ViewBinding(DeliverySelectActivity target) {
        // Uses the window's decor view as the source, so ids are looked up in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeliverySelectActivity_ViewBinding(final DeliverySelectActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and is used in the failure message when the id is
        // missing or has another type.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.Delivery_iv_show_paper, "field 'ivPreview'", ImageView.class);
        target.btnDeliveryExpress = Utils.findRequiredViewAsType(source, R.id.Delivery_btn_express, "field 'btnDeliveryExpress'", Button.class);
        target.llExpress = Utils.findRequiredViewAsType(source, R.id.Delivery_ll_express, "field 'llExpress'", LinearLayout.class);
        // A view that is both a field and a click target is found once, cast into the field, then
        // given its listener.
        view = Utils.findRequiredView(source, R.id.Delivery_tv_express_name, "field 'tvExpressName' and method 'shippingName'");
        target.tvExpressName = Utils.castView(view, R.id.Delivery_tv_express_name, "field 'tvExpressName'", TextView.class);
        view2131296272 = view;
        view.setOnClickListener(new ShippingNameClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.Delivery_tv_express_phone, "field 'tvExpressPhone' and method 'shippingPhone'");
        target.tvExpressPhone = Utils.castView(view, R.id.Delivery_tv_express_phone, "field 'tvExpressPhone'", TextView.class);
        view2131296273 = view;
        view.setOnClickListener(new ShippingPhoneClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.Delivery_tv_express_address, "field 'tvExpressAddress' and method 'shippingAddress'");
        target.tvExpressAddress = Utils.castView(view, R.id.Delivery_tv_express_address, "field 'tvExpressAddress'", TextView.class);
        view2131296271 = view;
        view.setOnClickListener(new ShippingAddressClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.shipping_guide, "field 'shippingGuide' and method 'shippingGuide'");
        target.shippingGuide = Utils.castView(view, R.id.shipping_guide, "field 'shippingGuide'", TextView.class);
        view2131296675 = view;
        view.setOnClickListener(new ShippingGuideClickListener(this, target));
        // The confirm button gets only a click handler and no field.
        view = Utils.findRequiredView(source, R.id.Delivery_btn_sure, "method 'goToConfirmOrder'");
        view2131296268 = view;
        view.setOnClickListener(new ConfirmOrderClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        DeliverySelectActivity target = this.target;
        // A second unbind fails here instead of touching cleared references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
        target.btnDeliveryExpress = null;
        target.llExpress = null;
        target.tvExpressName = null;
        target.tvExpressPhone = null;
        target.tvExpressAddress = null;
        target.shippingGuide = null;

        // Removing each listener stops these views from still referring to the binding and its
        // activity.
        view2131296272.setOnClickListener(null);
        view2131296272 = null;
        view2131296273.setOnClickListener(null);
        view2131296273 = null;
        view2131296271.setOnClickListener(null);
        view2131296271 = null;
        view2131296675.setOnClickListener(null);
        view2131296675 = null;
        view2131296268.setOnClickListener(null);
        view2131296268 = null;
    }
}
