/*
 * ButterKnife view binder for SplashActivity: bind forwards to bindSplashActivity, which returns a
 * new SplashActivityBinder as the Unbinder that later releases SplashActivity's bindings.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder<SplashActivity> {
  @Override
  public Unbinder bind(Finder finder, SplashActivity target, Object source) {
    return bindSplashActivity(finder, target, source);
  }

  public Unbinder bindSplashActivity(Finder finder, SplashActivity target, Object source) {
    return new SplashActivityBinder<>(target, finder, source);
  }
}
