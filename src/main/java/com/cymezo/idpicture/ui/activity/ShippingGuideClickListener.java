/*
 * Hands each tap that DebouncingOnClickListener lets through to the held DeliverySelectActivity,
 * which owns all of the shipping notes.
 */
package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the shipping guide: DeliverySelectActivity shows the shipping notes.
 */
class ShippingGuideClickListener extends DebouncingOnClickListener {
    private final DeliverySelectActivity target;

    ShippingGuideClickListener(DeliverySelectActivity_ViewBinding binding, DeliverySelectActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        // The view passed in is ignored, because the activity method takes no arguments.
        target.shippingGuide();
    }
}
