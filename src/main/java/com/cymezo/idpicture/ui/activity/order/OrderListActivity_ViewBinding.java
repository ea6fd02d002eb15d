/*
 * Binds the order list's refresh layout after the base binding has attached the inherited list
 * views. On unbind it clears this field before the base clears its own.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.support.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class OrderListActivity_ViewBinding extends BaseOrderListActivity_ViewBinding {
  private OrderListActivity target;

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no srl_refresh view or if that view is not a SwipeRefreshLayout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrderListActivity target = this.target;
    // Unbinding twice fails, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
