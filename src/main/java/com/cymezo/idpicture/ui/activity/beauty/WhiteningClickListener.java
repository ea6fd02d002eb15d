/*
 * Passes each click that gets through its debouncing base class to BeautifyActivity.whitening();
 * the binding argument is not stored.
 */
package com.cymezo.idpicture.ui.activity.beauty;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The whitening button's click, as BeautifyActivity_ViewBinding binds it.
 */
class WhiteningClickListener extends DebouncingOnClickListener {
    private final BeautifyActivity target;

    WhiteningClickListener(BeautifyActivity_ViewBinding binding, BeautifyActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.whitening();
    }
}
