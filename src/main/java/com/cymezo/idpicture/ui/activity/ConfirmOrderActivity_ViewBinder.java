/*
 * ButterKnife view binder for ConfirmOrderActivity: bind forwards to bindConfirmOrderActivity,
 * which returns a new ConfirmOrderActivityBinder as the Unbinder.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConfirmOrderActivity_ViewBinder implements ViewBinder<ConfirmOrderActivity> {
  @Override
  public Unbinder bind(Finder finder, ConfirmOrderActivity target, Object source) {
    return bindConfirmOrderActivity(finder, target, source);
  }

  public Unbinder bindConfirmOrderActivity(Finder finder, ConfirmOrderActivity target,
      Object source) {
    // Arguments go in as target, finder, source, which is not the order bind receives them in.
    return new ConfirmOrderActivityBinder<>(target, finder, source);
  }
}
