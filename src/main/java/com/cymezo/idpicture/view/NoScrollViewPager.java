/*
 * A ViewPager with swipe paging turned off. While scrollEnabled is false it neither intercepts nor
 * handles touches, so child views receive them and pages change only through setCurrentItem.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Nothing in this class sets this to true, so swiping stays off.
     */
    private boolean scrollEnabled = false;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x,y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled){
            return super.onInterceptTouchEvent(event);
        }else {
            // Not intercepting leaves the whole gesture to the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled){
            return super.onTouchEvent(ev);
        }else {
            // Declining the touch lets it pass back up to the parent.
            return false;
        }    }
}
