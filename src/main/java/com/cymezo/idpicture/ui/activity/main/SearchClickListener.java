package com.cymezo.idpicture.ui.activity.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the search box: MainFragment opens the spec search.
 */
class SearchClickListener extends DebouncingOnClickListener {
    private final MainFragment target;

    SearchClickListener(MainFragment_ViewBinding binding, MainFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.search(v);
    }
}
