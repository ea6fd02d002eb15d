/*
 * Returns a HowToSavePhotoDialog_Unbinder built from the target, finder and source, as
 * ButterKnife's Unbinder for HowToSavePhotoDialog.
 */
package com.cymezo.idpicture.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HowToSavePhotoDialog_ViewBinder implements ViewBinder<HowToSavePhotoDialog> {
  @Override
  public Unbinder bind(Finder finder, HowToSavePhotoDialog target, Object source) {
    return new HowToSavePhotoDialog_Unbinder<>(target, finder, source);
  }
}
