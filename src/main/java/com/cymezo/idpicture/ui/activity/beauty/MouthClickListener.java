/*
 * Passes each click that gets through its debouncing base class to BeautifyActivity.mouth(); the
 * binding argument is not stored.
 */
package com.cymezo.idpicture.ui.activity.beauty;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The mouth button's click, as BeautifyActivity_ViewBinding binds it.
 */
class MouthClickListener extends DebouncingOnClickListener {
    private final BeautifyActivity target;

    MouthClickListener(BeautifyActivity_ViewBinding binding, BeautifyActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.mouth();
    }
}
