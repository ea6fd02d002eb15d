/*
 * Binder for OrderItemHolder; bind ignores the finder, casts the source object to View and builds
 * an OrderItemHolder_ViewBinding from target and that view.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderItemHolder_ViewBinder implements ViewBinder<OrderItemHolder> {
  @Override public Unbinder bind(Finder finder, OrderItemHolder target, Object source) {
    return new OrderItemHolder_ViewBinding(target, (View) source);
  }
}
