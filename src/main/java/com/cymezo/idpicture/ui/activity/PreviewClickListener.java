package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the tap on the image: ShowImageActivity handles it in onClick.
 */
class PreviewClickListener extends DebouncingOnClickListener {
    private final ShowImageActivity target;

    PreviewClickListener(ShowImageActivity_ViewBinding binding, ShowImageActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick(v);
    }
}
