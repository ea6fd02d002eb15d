/*
 * ButterKnife view binder for ShowImageActivity: bind forwards to bindShowImageActivity, which
 * returns a new ShowImageActivityBinder as the Unbinder for releasing bindings.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowImageActivity_ViewBinder implements ViewBinder<ShowImageActivity> {
  @Override
  public Unbinder bind(Finder finder, ShowImageActivity target, Object source) {
    return bindShowImageActivity(finder, target, source);
  }

  public Unbinder bindShowImageActivity(Finder finder, ShowImageActivity target, Object source) {
    // Target comes first in the constructor call.
    return new ShowImageActivityBinder<>(target, finder, source);
  }
}
