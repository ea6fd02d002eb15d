package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the phone row: ServicesActivity offers to dial customer service.
 */
class PhoneClickListener extends DebouncingOnClickListener {
    private final ServicesActivity target;

    PhoneClickListener(ServicesActivity_ViewBinding binding, ServicesActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.phone();
    }
}
