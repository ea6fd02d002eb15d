/*
 * Returns an InputDialog_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for InputDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InputDialog_ViewBinder implements ViewBinder<InputDialog> {
  @Override
  public Unbinder bind(Finder finder, InputDialog target, Object source) {
    return new InputDialog_Unbinder<>(target, finder, source);
  }
}
