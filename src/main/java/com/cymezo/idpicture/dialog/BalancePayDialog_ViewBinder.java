/*
 * Connects BalancePayDialog to view binding: bind hands its finder, target and source to
 * bindDialog, which wraps them in a new BalancePayDialogBinder returned as the Unbinder.
 */
package com.cymezo.idpicture.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BalancePayDialog_ViewBinder implements ViewBinder<BalancePayDialog> {
  @Override
  public Unbinder bind(Finder finder, BalancePayDialog target, Object source) {
    return bindDialog(finder, target, source);
  }

  public Unbinder bindDialog(Finder finder, BalancePayDialog target, Object source) {
    return new BalancePayDialogBinder<>(target, finder, source);
  }
}
