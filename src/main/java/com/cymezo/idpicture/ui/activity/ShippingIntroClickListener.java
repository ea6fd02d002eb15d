package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the shipping row: ServicesActivity opens the shipping page.
 */
class ShippingIntroClickListener extends DebouncingOnClickListener {
    private final ServicesActivity target;

    ShippingIntroClickListener(ServicesActivity_ViewBinding binding, ServicesActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.shippingIntro();
    }
}
