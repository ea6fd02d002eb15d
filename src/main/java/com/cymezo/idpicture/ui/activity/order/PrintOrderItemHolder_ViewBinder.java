/*
 * Binds a PrintOrderItemHolder by passing the finder, target and source directly to a new
 * PrintOrderItemHolderUnbinder and returning that unbinder.
 */
package com.cymezo.idpicture.ui.activity.order;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrintOrderItemHolder_ViewBinder implements ViewBinder<PrintOrderItemHolder> {
  @Override
  public Unbinder bind(Finder finder, PrintOrderItemHolder target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PrintOrderItemHolder target, Object source) {
    return new PrintOrderItemHolderUnbinder<>(target, finder, source);
  }
}
