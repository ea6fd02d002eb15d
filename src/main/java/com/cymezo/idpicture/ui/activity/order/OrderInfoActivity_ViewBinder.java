/*
 * Binder for OrderInfoActivity; bind ignores finder and source and returns an
 * OrderInfoActivity_ViewBinding built from the target alone.
 */
package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderInfoActivity_ViewBinder implements ViewBinder<OrderInfoActivity> {
  @Override public Unbinder bind(Finder finder, OrderInfoActivity target, Object source) {
    return new OrderInfoActivity_ViewBinding(target);
  }
}
