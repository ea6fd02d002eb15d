/*
 * Connects TimePickDialog to view binding: bind hands its finder, target and source to bindDialog,
 * which wraps them in a new TimePickDialogBinder returned as the Unbinder.
 */
package com.cymezo.idpicture.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TimePickDialog_ViewBinder implements ViewBinder<TimePickDialog> {
  @Override
  public Unbinder bind(Finder finder, TimePickDialog target, Object source) {
    return bindDialog(finder, target, source);
  }

  public Unbinder bindDialog(Finder finder, TimePickDialog target, Object source) {
    return new TimePickDialogBinder<>(target, finder, source);
  }
}
