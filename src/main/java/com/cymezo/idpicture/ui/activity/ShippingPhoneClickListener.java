package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the phone row: DeliverySelectActivity asks for the recipient's phone.
 */
class ShippingPhoneClickListener extends DebouncingOnClickListener {
    private final DeliverySelectActivity target;

    ShippingPhoneClickListener(DeliverySelectActivity_ViewBinding binding, DeliverySelectActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.shippingPhone();
    }
}
