/*
 * ButterKnife view binder for SettingActivity: bind forwards to bindSettingActivity, which returns
 * a new SettingActivityBinder as the Unbinder that later releases SettingActivity's click
 * bindings.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingActivity_ViewBinder implements ViewBinder<SettingActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingActivity target, Object source) {
    return bindSettingActivity(finder, target, source);
  }

  public Unbinder bindSettingActivity(Finder finder, SettingActivity target, Object source) {
    return new SettingActivityBinder<>(target, finder, source);
  }
}
