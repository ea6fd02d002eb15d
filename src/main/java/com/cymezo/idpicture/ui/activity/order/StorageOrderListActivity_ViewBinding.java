/*
 * Binds the swipe refresh layout of StorageOrderListActivity by id, on top of the bindings made by
 * BaseOrderListActivity_ViewBinding. The one-argument constructor searches the activity's window
 * decor view, and unbind clears this field before the base class clears its own fields.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class StorageOrderListActivity_ViewBinding extends BaseOrderListActivity_ViewBinding {
    private StorageOrderListActivity target;

    @UiThread
    public StorageOrderListActivity_ViewBinding(StorageOrderListActivity target) {
        // Uses the whole window as the search root for the view ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StorageOrderListActivity_ViewBinding(StorageOrderListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh,
                "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        StorageOrderListActivity target = this.target;
        // unbind may run only once, because target is set to null here and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;

        super.unbind();
    }
}
