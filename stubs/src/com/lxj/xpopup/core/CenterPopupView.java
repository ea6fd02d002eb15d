/*
 * Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app
 * calls. show() lays the subclass's layout in the middle of the activity's content over a shade, no
 * wider than getMaxWidth(), calling onCreate() once after the first inflation and onShow() each
 * time; dismiss() takes it away again and calls onDismiss(). As the library's popups, it is a
 * LifecycleOwner: resumed while shown, stopped once dismissed.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class CenterPopupView extends FrameLayout implements LifecycleOwner {
    private boolean created;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public CenterPopupView show() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || getParent() != null) {
            return this;
        }
        if (!created) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            int width = getMaxWidth() > 0 ? getMaxWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
            addView(content, new FrameLayout.LayoutParams(width, content.getLayoutParams().height, Gravity.CENTER));
            created = true;
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
        }
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            onDismiss();
        }
    }
}
