package com.cymezo.idpicture.ui.activity.main;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Spec items take one column of the home grid; the ads, head and "more" rows take the full width.
 */
class SpecSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final MainFragment fragment;

    SpecSpanSizeLookup(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return fragment.specAdapter.getItemViewType(position) == PhotoSpecAdapter.VIEW_TYPE_NORMAL ? 1 : 2;
    }
}
