package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the emergency row: ServicesActivity offers to dial the emergency number.
 */
class EmergencyClickListener extends DebouncingOnClickListener {
    private final ServicesActivity target;

    EmergencyClickListener(ServicesActivity_ViewBinding binding, ServicesActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.cellphone();
    }
}
