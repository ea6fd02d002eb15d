/*
 * Returns a BalancePayDialog_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for BalancePayDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BalancePayDialog_ViewBinder implements ViewBinder<BalancePayDialog> {
  @Override
  public Unbinder bind(Finder finder, BalancePayDialog target, Object source) {
    return new BalancePayDialog_Unbinder<>(target, finder, source);
  }
}
