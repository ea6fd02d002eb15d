/*
 * Binds ShowImageActivity's drawee view by id and routes its clicks to onClick through
 * PreviewClickListener. unbind clears the field, removes the listener, and throws
 * IllegalStateException when called a second time.
 */
package com.cymezo.idpicture.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;

public class ShowImageActivity_ViewBinding implements Unbinder {
    private ShowImageActivity target;

    private View view2131296524;

    @UiThread
    public ShowImageActivity_ViewBinding(ShowImageActivity target) {
        // Uses the activity's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowImageActivity_ViewBinding(final ShowImageActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves as both the field and the click target.
        view = Utils.findRequiredView(source, R.id.iv_show_image, "field 'simpleDraweeView' and method 'onClick'");
        target.simpleDraweeView = Utils.castView(view, R.id.iv_show_image, "field 'simpleDraweeView'", SimpleDraweeView.class);
        view2131296524 = view;
        view.setOnClickListener(new PreviewClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowImageActivity target = this.target;
        // target is null after the first unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleDraweeView = null;

        // Removing the listener stops the view from holding the binding and activity.
        view2131296524.setOnClickListener(null);
        view2131296524 = null;
    }
}
