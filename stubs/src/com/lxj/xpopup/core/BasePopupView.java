/*
 * Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app
 * calls. show() lays the subclass's layout over the activity's content on a shade, calling
 * onCreate() once after the first inflation and onShow() each time; dismiss() takes it away and
 * calls onDismiss(). The popup is its own lifecycle owner (created, resumed while shown,
 * destroyed when dismissed), and the back key goes to onBackPressed() before it closes the popup.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.XPopup;

public class BasePopupView extends FrameLayout implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private boolean created;
    private View popupImplView;
    /** The window the popup shows in: here the popup itself. */
    public final BasePopupView dialog = this;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(XPopup.getShadowBgColor());
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content sits on the shade. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** The content's width, given the width its layout asks for. */
    int getPopupWidth(int layoutWidth) {
        return layoutWidth;
    }

    /** 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** True when the popup handled the back key itself; otherwise it closes. */
    protected boolean onBackPressed() {
        return false;
    }

    public View getPopupImplView() {
        return popupImplView;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public BasePopupView show() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || getParent() != null) {
            return this;
        }
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            ViewGroup.LayoutParams lp = popupImplView.getLayoutParams();
            int width = getPopupWidth(lp.width);
            if (getMaxWidth() > 0 && (width < 0 || width > getMaxWidth())) width = getMaxWidth();
            addView(popupImplView, new FrameLayout.LayoutParams(width, lp.height, getPopupGravity()));
            created = true;
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        requestFocus();
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            onDismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!onBackPressed()) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
