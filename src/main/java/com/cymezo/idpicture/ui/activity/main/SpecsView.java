package com.cymezo.idpicture.ui.activity.main;

/**
 * Clicks from the home list (PhotoSpecAdapter) that its host handles.
 */
interface SpecsView {

    void onMoreClicked();

    void onRetryLoad();

    void onSpecClicked(int position, PhotoSpecAdapter.NormalViewHolder holder);
}
