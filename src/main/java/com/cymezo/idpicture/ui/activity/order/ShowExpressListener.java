package com.cymezo.idpicture.ui.activity.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the express info row: PrintingOrderDetailActivity opens the shipment tracking.
 */
class ShowExpressListener extends DebouncingOnClickListener {
    private final PrintingOrderDetailActivity target;

    ShowExpressListener(PrintingOrderDetailActivity_ViewBinding binding, PrintingOrderDetailActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.expressNum();
    }
}
