package com.cymezo.idpicture.ui.activity.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the make button: MainFragment opens the spec search.
 */
class MakeClickListener extends DebouncingOnClickListener {
    private final MainFragment target;

    MakeClickListener(MainFragment_ViewBinding binding, MainFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.search(v);
    }
}
