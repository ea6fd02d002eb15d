/*
 * ButterKnife view binder for AboutActivity: bind simply forwards to bindAboutActivity, which
 * creates the AboutActivityBinder and returns it as the Unbinder that later releases the bindings.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder implements ViewBinder<AboutActivity> {
  @Override
  public Unbinder bind(Finder finder, AboutActivity target, Object source) {
    return bindAboutActivity(finder, target, source);
  }

  public Unbinder bindAboutActivity(Finder finder, AboutActivity target, Object source) {
    return new AboutActivityBinder<>(target, finder, source);
  }
}
