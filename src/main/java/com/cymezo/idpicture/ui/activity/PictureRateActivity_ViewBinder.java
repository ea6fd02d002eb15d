/*
 * ButterKnife view binder for PictureRateActivity: bind forwards to bindPictureRateActivity, which
 * returns a new PictureRateActivityBinder as the Unbinder for releasing the bindings later.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PictureRateActivity_ViewBinder implements ViewBinder<PictureRateActivity> {
  @Override
  public Unbinder bind(Finder finder, PictureRateActivity target, Object source) {
    return bindPictureRateActivity(finder, target, source);
  }

  public Unbinder bindPictureRateActivity(Finder finder, PictureRateActivity target, Object source) {
    return new PictureRateActivityBinder<>(target, finder, source);
  }
}
