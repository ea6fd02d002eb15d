/*
 * Shows a swipeable guide of five full-screen images with a row of page dots. onCreate records the
 * page count, then builds one page view per image up front, with Picasso loading each image. Only
 * the last page shows a button, wired to GuideFinishClickListener. The dots mark the current page
 * by being disabled, and onPageSelected moves that mark. If the layout or pages throw
 * OutOfMemoryError, the activity finishes instead of crashing. onDestroy drops the view references
 * and requests garbage collection.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.GuidePagerAdapter;
import com.cymezo.idpicture.global.BaseNoTitleActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 引导界面
 */
public class WelcomeActivity extends BaseNoTitleActivity implements ViewPager.OnPageChangeListener{
	// Top View 
	private ViewPager viewPager; 
	// 用来存放ImageView的List
	private List<View> pageViews; 
	// 引导界面使用的adapter
	private GuidePagerAdapter pagerAdapter;
	// 显示页码提示小圆点
	private ImageView[] indicators;
	// 记录当前选中位置
	private int currentPage;
	// 记录引导页面数
	private int pageCount;
	// 引导页面图片列表id
	private int [] guideImageIds = {
		R.drawable.welcome_1, R.drawable.welcome_2, 
		R.drawable.welcome_3, R.drawable.welcome_4, R.drawable.welcome_5};
	
	/**
	 * Holds this activity and is used as the Picasso context.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// Requests a collection before the guide images are loaded.
		System.gc();
		
		// 记录引导页面数
		pageCount = guideImageIds.length;
		// pageCount is set before initPager because createGuidePage compares against it to find
		// the last page.
		try {
			// 关联xml文件
			setContentView(R.layout.activity_guide);
			
			initPager();
			initIndicators();
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the guide is skipped by finishing instead of crashing.
			finish();
		}
	}
	
	private void initPager() {
		// All page views are created before the adapter is made, so the adapter receives the
		// complete list.
		pageViews = new ArrayList<View>();
		for (int i = 0; i < guideImageIds.length; i++) {
			// 创建页面
			View guideView = createGuidePage(i);
			// 将页面加入到列表中
			pageViews.add(guideView);
		}
		
		// View的适配器
		pagerAdapter = new GuidePagerAdapter(pageViews, this);
		
		// 实例化ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
        // 绑定适配器
        viewPager.setAdapter(pagerAdapter);
        
        // 绑定事件监听
        viewPager.setOnPageChangeListener(this);
        
        // 设定预加载页面数
        viewPager.setOffscreenPageLimit(1);
	}
	
	// 创建每个显示的页面
	private View createGuidePage(int count) {
		// Each page is inflated without a parent, and the pager adapter attaches it later.
		View pageView = LayoutInflater.from(this).inflate(R.layout.guide_item, null);
		
		// 显示图片
		ImageView imageView = (ImageView)pageView.findViewById(R.id.Guide_xml_bg_1);
		
		// Picasso loads the drawable resource into the page's image view off the main thread.
		com.squareup.picasso.Picasso.with(context)
		.load(guideImageIds[count])
		.into(imageView);
		
		// 设置按钮
		if (count == pageCount - 1) {
			// Only the last page, index pageCount - 1 (4 for five images), gets the visible finish
			// button.
			Button button = (Button)pageView.findViewById(R.id.Guide_xml_btn);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new GuideFinishClickListener(this));
		}
		
		return pageView;
	}

	private void initIndicators(){
		// 实例化引导页面提示圆点组件
		LinearLayout rl = (LinearLayout) findViewById(R.id.RL1);
		// Assumes the RL1 container has at least one ImageView child per page. A missing child
		// would make the setEnabled call below fail.
		indicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			indicators[i] = (ImageView) rl.getChildAt(i);
			indicators[i].setEnabled(true);
		}
		currentPage = 0;
		// A disabled dot marks the current page, and all other dots stay enabled.
		indicators[currentPage].setEnabled(false);
	}
	
	private void selectPage (int pageIndex){
		// Ignores out-of-range or unchanged pages. Moving from 0 to 2 disables dot 2, re-enables
		// dot 0, and sets currentPage to 2.
		if (pageIndex < 0 || pageIndex > pageViews.size() - 1 || currentPage == pageIndex) return;
		indicators[pageIndex].setEnabled(false);
		indicators[currentPage].setEnabled(true);
		currentPage = pageIndex;
	}

	//---------------------------------------------------------------------
	// 重写OnPageChangeListener接口方法
	//---------------------------------------------------------------------
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		selectPage(position);
	}

	//---------------------------------------------------------------------
	// 管理activity生命周期
	//---------------------------------------------------------------------
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops references to the pager, adapter, pages and dots so their bitmaps can be
		// collected.
		viewPager = null;
		pagerAdapter = null;
		pageViews = null;
		indicators = null;
		
		System.gc();
	}
}
