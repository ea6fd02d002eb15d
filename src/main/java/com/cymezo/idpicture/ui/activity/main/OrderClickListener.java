package com.cymezo.idpicture.ui.activity.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the my orders: MainFragment opens the print orders.
 */
class OrderClickListener extends DebouncingOnClickListener {
    private final MainFragment target;

    OrderClickListener(MainFragment_ViewBinding binding, MainFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.myOrderClicked();
    }
}
