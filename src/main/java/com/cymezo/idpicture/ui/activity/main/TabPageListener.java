package com.cymezo.idpicture.ui.activity.main;

import androidx.viewpager.widget.ViewPager;

/**
 * Passes the pager's scroll position (page plus offset) to NewMainActivity, which cross-fades the
 * tab icons and text colours.
 */
class TabPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final NewMainActivity activity;

    TabPageListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.updateTabAlphas(position + positionOffset);
    }
}
