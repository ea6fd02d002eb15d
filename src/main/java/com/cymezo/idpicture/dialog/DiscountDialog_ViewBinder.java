/*
 * Connects DiscountDialog to view binding: bind hands its finder, target and source to bindDialog,
 * which wraps them in a new DiscountDialogBinder returned as the Unbinder.
 */
package com.cymezo.idpicture.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscountDialog_ViewBinder implements ViewBinder<DiscountDialog> {
  @Override
  public Unbinder bind(Finder finder, DiscountDialog target, Object source) {
    return bindDialog(finder, target, source);
  }

  public Unbinder bindDialog(Finder finder, DiscountDialog target, Object source) {
    return new DiscountDialogBinder<>(target, finder, source);
  }
}
