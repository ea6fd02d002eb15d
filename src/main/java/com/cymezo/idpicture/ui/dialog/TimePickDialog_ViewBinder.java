/*
 * Returns a TimePickDialog_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for TimePickDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TimePickDialog_ViewBinder implements ViewBinder<TimePickDialog> {
  @Override
  public Unbinder bind(Finder finder, TimePickDialog target, Object source) {
    return new TimePickDialog_Unbinder<>(target, finder, source);
  }
}
