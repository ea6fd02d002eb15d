/*
 * Returns a DiscountDialog_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for DiscountDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscountDialog_ViewBinder implements ViewBinder<DiscountDialog> {
  @Override
  public Unbinder bind(Finder finder, DiscountDialog target, Object source) {
    return new DiscountDialog_Unbinder<>(target, finder, source);
  }
}
