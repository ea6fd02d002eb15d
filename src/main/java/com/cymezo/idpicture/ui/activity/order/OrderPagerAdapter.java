/*
 * Backs the order tabs with two parallel lists, one of fragments and one of titles, matched by
 * index. A page exists for each addFragment call, in the order of those calls.
 */
package com.cymezo.idpicture.ui.activity.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The order tabs: one page per added fragment, titled as it was added.
 */
class OrderPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The fragment and title are appended together so their indexes stay matched.
     * notifyDataSetChanged lets the pager pick up the new count.
     */
    void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as getItem. Each title is the one passed with that fragment.
        return titles.get(position);
    }
}
