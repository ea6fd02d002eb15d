/*
 * Shows a swipeable guide of four welcome images with indicator dots. initPager builds one page
 * per image for the ViewPager. onCreate calls initIndicators only after super.onCreate, and
 * initIndicators needs pageViews to be filled by then. b(position) moves the selected dot through
 * updateIndicator. The last page's button can open the splash screen before closing the guide, and
 * onDestroy clears every page image.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.ViewPagerAdapter;
import com.cymezo.idpicture.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.f {
    public static final String EXTRA_SHOW_SPLASH = "SHOW_SPLASH";

    /**
     * The length of this array fixes the number of pages, the number of indicator dots used and
     * which page gets the start button.
     */
    private static final int[] WELCOME_IMAGES = new int[]{R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3, R.drawable.welcome_4};
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.RL1)
    LinearLayout indicatorLayout;

    private List<View> pageViews;
    private List<ImageView> pageImages;
    private ViewPagerAdapter pagerAdapter;

    private ImageView[] indicators;
    private int currentIndex;

    private boolean showSplash;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // This is read before super.onCreate. A missing extra counts as true, so the splash is
            // shown unless the caller opts out.
            showSplash = getIntent().getBooleanExtra(EXTRA_SHOW_SPLASH, true);
            super.onCreate(savedInstanceState);
            initIndicators();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    private View createGuidePage(int pagePosition) {
        View view = View.inflate(this, R.layout.guide_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.Guide_xml_bg_1);
        ImageView image2 = (ImageView) view.findViewById(R.id.Guide_xml_bg_2);
        image2.setImageResource(WELCOME_IMAGES[pagePosition]);
        image.setBackgroundResource(WELCOME_IMAGES[pagePosition]);
        // Both views are kept so onDestroy can release their drawables.
        pageImages.add(image);
        pageImages.add(image2);

        // 最后一页显示按钮
        if (pagePosition == WELCOME_IMAGES.length - 1) {
            Button button = (Button) view.findViewById(R.id.Guide_xml_btn);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this::onStartClicked);
        }
        return view;
    }

    private void onStartClicked(View view) {
        if (showSplash) {
            launchActivity(new Intent(this, SplashActivity.class));
            // Cleared so that a second tap before the activity finishes cannot launch the splash
            // screen twice.
            showSplash = false;
        }
        finish();
    }

    /**
     * 初始化引导页导航圆点
     */
    private void initIndicators() {
        // Dots are taken by position from indicatorLayout, which must have at least as many
        // children as there are pages. Enabled means unselected; the disabled dot marks the
        // current page.
        indicators = new ImageView[pageViews.size()];

        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
        }
        currentIndex = 0;
        // 指示第一个处于选中状态
        indicators[currentIndex].setEnabled(false);
    }

    /**
     * 更新导航圆点
     *
     * @param position 选中的页面位置
     */
    private void updateIndicator(int position) {
        // Out-of-range positions and the page that is already current are ignored. Moving from
        // page 0 to page 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
        if (position < 0 || position > pageViews.size() - 1 || currentIndex == position) {
            return;
        }

        indicators[position].setEnabled(false);
        indicators[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    @Override
    public void a(int state) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        updateIndicator(position);
    }

    @Override
    protected void onDestroy() {
        viewPager.b(this);
        viewPager = null;
        pagerAdapter = null;

        // Resource id 0 removes both the foreground image and the background of every page image.
        for (ImageView imageView : pageImages) {
            imageView.setImageResource(0);
            imageView.setBackgroundResource(0);
        }
        indicators = null;
        super.onDestroy();
    }

    @Override
    protected void initPager() {
        pageViews = new ArrayList<>();
        pageImages = new ArrayList<>();

        for (int i = 0; i < WELCOME_IMAGES.length; i++) {
            pageViews.add(createGuidePage(i));
        }

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(this);
        viewPager.setOffscreenPageLimit(1);
    }
}
