/*
 * PagerAdapter over a fixed list of views inflated in advance. instantiateItem attaches a page's
 * view to the container and returns the view itself as the page key. isViewFromObject compares
 * against that key, and destroyItem detaches the view again.
 */
package com.cymezo.idpicture.adapter;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the oldest guide (WelcomeActivity): one ready-made view per page.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final List<View> views;
    private final Activity activity;

    public GuidePagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view must not already have a parent; the pager detaches it in destroyItem before it
        // is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
