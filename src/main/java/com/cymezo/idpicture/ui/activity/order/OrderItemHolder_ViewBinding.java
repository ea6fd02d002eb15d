/*
 * Connects OrderItemHolder's image, name, time, status and item fields to views found by id in the
 * row view. unbind nulls them again. Every lookup is required, so the row layout must contain all
 * five views.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;

public class OrderItemHolder_ViewBinding implements Unbinder {
  private OrderItemHolder target;

  @UiThread
  public OrderItemHolder_ViewBinding(OrderItemHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.Order_tv_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.Order_tv_time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.OrderList_tv_orderStatus, "field 'status'", TextView.class);
    target.item = Utils.findRequiredView(source, R.id.Order_ll_layout, "field 'item'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderItemHolder target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.time = null;
    target.status = null;
    target.item = null;
  }
}
