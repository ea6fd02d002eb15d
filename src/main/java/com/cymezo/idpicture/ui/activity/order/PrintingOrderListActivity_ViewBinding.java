/*
 * Binds PrintingOrderListActivity's swipe-refresh layout on top of the base list binding and
 * clears it again on unbind. The base binding runs first on construction and last on unbind.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PrintingOrderListActivity_ViewBinding extends BaseOrderListActivity_ViewBinding {

    private PrintingOrderListActivity target;

    @UiThread
    public PrintingOrderListActivity_ViewBinding(PrintingOrderListActivity target) {
        // Looks ids up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        PrintingOrderListActivity target1 = this.target;
        if (target1 == null) {
            // A second unbind finds target null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target1.swipeRefreshLayout = null;

        super.unbind();
    }

    @UiThread
    public PrintingOrderListActivity_ViewBinding(PrintingOrderListActivity target, View source) {
        super(target, source);
        this.target = target;

        // Required lookup: a layout without srl_refresh fails here.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }
}
