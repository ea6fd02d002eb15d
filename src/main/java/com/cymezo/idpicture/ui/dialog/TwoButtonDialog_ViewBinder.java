/*
 * Returns a TwoButtonDialog_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for TwoButtonDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TwoButtonDialog_ViewBinder implements ViewBinder<TwoButtonDialog> {
  @Override
  public Unbinder bind(Finder finder, TwoButtonDialog target, Object source) {
    return new TwoButtonDialog_Unbinder<>(target, finder, source);
  }
}
