/*
 * Binds an OrderListFragment by handing the finder, target and source straight to a new
 * OrderListFragmentUnbinder, which is returned to the caller.
 */
package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListFragment_ViewBinder implements ViewBinder<OrderListFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderListFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, OrderListFragment target, Object source) {
    return new OrderListFragmentUnbinder<>(target, finder, source);
  }
}
