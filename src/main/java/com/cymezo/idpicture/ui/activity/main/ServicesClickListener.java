/*
 * Forwards a tap to MainFragment's servicesClicked. The debouncing base class drops repeated taps
 * that come in quick succession before doClick runs.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the services: MainFragment opens customer service.
 */
class ServicesClickListener extends DebouncingOnClickListener {
    private final MainFragment target;

    ServicesClickListener(MainFragment_ViewBinding binding, MainFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.servicesClicked();
    }
}
