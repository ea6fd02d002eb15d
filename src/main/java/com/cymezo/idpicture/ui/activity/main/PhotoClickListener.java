package com.cymezo.idpicture.ui.activity.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the my photos: MainFragment opens the stored-photo orders.
 */
class PhotoClickListener extends DebouncingOnClickListener {
    private final MainFragment target;

    PhotoClickListener(MainFragment_ViewBinding binding, MainFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.myPhotoClicked();
    }
}
