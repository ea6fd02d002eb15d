package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the confirm button: DeliverySelectActivity goes on to the order confirmation.
 */
class ConfirmOrderClickListener extends DebouncingOnClickListener {
    private final DeliverySelectActivity target;

    ConfirmOrderClickListener(DeliverySelectActivity_ViewBinding binding, DeliverySelectActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.goToConfirmOrder();
    }
}
