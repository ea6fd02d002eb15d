/*
 * Returns a ProvisionDialog_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for ProvisionDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProvisionDialog_ViewBinder implements ViewBinder<ProvisionDialog> {
  @Override
  public Unbinder bind(Finder finder, ProvisionDialog target, Object source) {
    return new ProvisionDialog_Unbinder<>(target, finder, source);
  }
}
