/*
 * An app bar behavior that lets a new scroll interrupt a running fling. It places its own
 * OverScroller into the field named mScroller two class levels up by reflection, so the inherited
 * fling runs on a scroller this class can see. A nested pre-scroll aborts that scroller while it
 * is animating. Non-touch nested scrolling is stopped once the bar's offset is back at zero.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {
    private OverScroller scroller;

    /**
     * Leaves scroller null, so the abort step in onNestedPreScroll is skipped.
     */
    public CustomBehavior() {}

    public CustomBehavior(Context context, AttributeSet attr) {
        super(context, attr);
        initScroller(context);
    }

    // Replaces the inherited "mScroller" so that a running fling can be aborted here
    private void initScroller(Context context) {
        if (scroller != null) return;
        scroller = new OverScroller(context);
        try {
            // If the field cannot be found or set, the exception is swallowed and this scroller is
            // never driven by the fling, so aborting it has no effect.
            Field f = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        int action = ev.getActionMasked();
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // A fling still animating in the shared scroller is stopped so the incoming scroll takes
        // over.
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // type 1: non-touch (fling) nested scroll
        if (type == 1) {
            // An offset of zero means the bar is fully expanded, so the fling's nested scroll is
            // ended at that point.
            if (getTopAndBottomOffset() == 0) {
                androidx.core.view.ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
