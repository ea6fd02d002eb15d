/*
 * ButterKnife view binder for InputAddressActivity: bind forwards to bindInputAddressActivity,
 * which returns a new InputAddressActivityBinder as the Unbinder.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InputAddressActivity_ViewBinder implements ViewBinder<InputAddressActivity> {
  @Override
  public Unbinder bind(Finder finder, InputAddressActivity target, Object source) {
    return bindInputAddressActivity(finder, target, source);
  }

  public Unbinder bindInputAddressActivity(Finder finder, InputAddressActivity target,
      Object source) {
    // Arguments are reordered to target, finder, source for the binder constructor.
    return new InputAddressActivityBinder<>(target, finder, source);
  }
}
