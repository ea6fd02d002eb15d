/*
 * Passes each click that gets through its debouncing base class to BeautifyActivity.leftEye(); the
 * binding argument is not stored.
 */
package com.cymezo.idpicture.ui.activity.beauty;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The leftEye button's click, as BeautifyActivity_ViewBinding binds it.
 */
class LeftEyeClickListener extends DebouncingOnClickListener {
    private final BeautifyActivity target;

    LeftEyeClickListener(BeautifyActivity_ViewBinding binding, BeautifyActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.leftEye();
    }
}
