/*
 * Binds the swipe layout and hint text of MyPhotoListActivity on top of the base list bindings,
 * and routes debounced taps on the hint to toOrderList. unbind clears both fields and the listener
 * before handing off to the base, and a second call throws IllegalStateException.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.support.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class MyPhotoListActivity_ViewBinding extends BaseOrderListActivity_ViewBinding {
    private MyPhotoListActivity target;

    private View hintTitleView;

    @UiThread
    public MyPhotoListActivity_ViewBinding(MyPhotoListActivity target) {
        // Uses the window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPhotoListActivity_ViewBinding(final MyPhotoListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.hintTitle, "field 'hintTitle' and method 'toOrderList'");
        target.hintTitle = Utils.castView(view, R.id.hintTitle, "field 'hintTitle'", TextView.class);
        // Kept so unbind can still detach the click listener after the field is cleared.
        hintTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toOrderList();
            }
        });
    }

    @Override
    public void unbind() {
        final MyPhotoListActivity target = this.target;
        // A null target means unbind already ran, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.hintTitle = null;

        hintTitleView.setOnClickListener(null);
        hintTitleView = null;

        // The base bindings are released last, after this class's own.
        super.unbind();
    }
}
