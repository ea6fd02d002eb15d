/*
 * Hands each tap that DebouncingOnClickListener lets through to the held DeliverySelectActivity,
 * which owns all of the address handling.
 */
package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the address row: DeliverySelectActivity opens the address input.
 */
class ShippingAddressClickListener extends DebouncingOnClickListener {
    private final DeliverySelectActivity target;

    ShippingAddressClickListener(DeliverySelectActivity_ViewBinding binding, DeliverySelectActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        // The view passed in is ignored, because the activity method takes no arguments.
        target.shippingAddress();
    }
}
