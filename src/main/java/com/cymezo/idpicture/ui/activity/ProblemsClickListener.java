package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the problems row: ServicesActivity opens the FAQ page.
 */
class ProblemsClickListener extends DebouncingOnClickListener {
    private final ServicesActivity target;

    ProblemsClickListener(ServicesActivity_ViewBinding binding, ServicesActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.problems();
    }
}
