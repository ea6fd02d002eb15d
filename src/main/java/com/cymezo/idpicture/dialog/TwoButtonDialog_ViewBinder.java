/*
 * Connects TwoButtonDialog to view binding: bind hands its finder, target and source to
 * bindDialog, which wraps them in a new TwoButtonDialogBinder returned as the Unbinder.
 */
package com.cymezo.idpicture.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TwoButtonDialog_ViewBinder implements ViewBinder<TwoButtonDialog> {
  @Override
  public Unbinder bind(Finder finder, TwoButtonDialog target, Object source) {
    return bindDialog(finder, target, source);
  }

  public Unbinder bindDialog(Finder finder, TwoButtonDialog target, Object source) {
    return new TwoButtonDialogBinder<>(target, finder, source);
  }
}
