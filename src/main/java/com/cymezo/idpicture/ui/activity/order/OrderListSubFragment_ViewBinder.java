/*
 * Binds an OrderListSubFragment by passing the finder, target and source directly to a new
 * OrderListSubFragmentUnbinder and returning that unbinder.
 */
package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListSubFragment_ViewBinder implements ViewBinder<OrderListSubFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderListSubFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, OrderListSubFragment target, Object source) {
    return new OrderListSubFragmentUnbinder<>(target, finder, source);
  }
}
