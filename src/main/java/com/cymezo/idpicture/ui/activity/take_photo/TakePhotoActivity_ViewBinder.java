/*
 * Returns a TakePhotoActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for TakePhotoActivity.
 */
package com.cymezo.idpicture.ui.activity.take_photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TakePhotoActivity_ViewBinder implements ViewBinder<TakePhotoActivity> {
  @Override
  public Unbinder bind(Finder finder, TakePhotoActivity target, Object source) {
    return new TakePhotoActivity_Unbinder<>(target, finder, source);
  }
}
