/*
 * Returns a SpecItemActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for SpecItemActivity.
 */
package com.cymezo.idpicture.ui.activity.spec;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SpecItemActivity_ViewBinder implements ViewBinder<SpecItemActivity> {
  @Override
  public Unbinder bind(Finder finder, SpecItemActivity target, Object source) {
    return new SpecItemActivity_Unbinder<>(target, finder, source);
  }
}
