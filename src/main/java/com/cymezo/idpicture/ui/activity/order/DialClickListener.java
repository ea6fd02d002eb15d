/*
 * Forwards a tap on the dial button to PrintingPickupOrderDetailActivity's dial. The butterknife
 * debouncing base class absorbs quick repeated taps before doClick runs.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the dial button: PrintingPickupOrderDetailActivity dials the pickup station.
 */
class DialClickListener extends DebouncingOnClickListener {
    private final PrintingPickupOrderDetailActivity target;

    DialClickListener(PrintingPickupOrderDetailActivity_ViewBinding binding, PrintingPickupOrderDetailActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.dial();
    }
}
