/*
 * Binder for OrderInfoPickupActivity; bind discards finder and source and returns an
 * OrderInfoPickupActivity_ViewBinding made from the target only.
 */
package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderInfoPickupActivity_ViewBinder implements ViewBinder<OrderInfoPickupActivity> {
  @Override public Unbinder bind(Finder finder, OrderInfoPickupActivity target, Object source) {
    return new OrderInfoPickupActivity_ViewBinding(target);
  }
}
