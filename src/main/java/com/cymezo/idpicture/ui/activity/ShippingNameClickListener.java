package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the name row: DeliverySelectActivity asks for the recipient's name.
 */
class ShippingNameClickListener extends DebouncingOnClickListener {
    private final DeliverySelectActivity target;

    ShippingNameClickListener(DeliverySelectActivity_ViewBinding binding, DeliverySelectActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.shippingName();
    }
}
