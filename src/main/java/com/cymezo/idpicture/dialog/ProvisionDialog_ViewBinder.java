/*
 * Connects ProvisionDialog to view binding: bind hands its finder, target and source to
 * bindDialog, which wraps them in a new ProvisionDialogBinder returned as the Unbinder.
 */
package com.cymezo.idpicture.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProvisionDialog_ViewBinder implements ViewBinder<ProvisionDialog> {
  @Override
  public Unbinder bind(Finder finder, ProvisionDialog target, Object source) {
    return bindDialog(finder, target, source);
  }

  public Unbinder bindDialog(Finder finder, ProvisionDialog target, Object source) {
    return new ProvisionDialogBinder<>(target, finder, source);
  }
}
