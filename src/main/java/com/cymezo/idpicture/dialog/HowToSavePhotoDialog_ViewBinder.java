/*
 * Connects HowToSavePhotoDialog to view binding: bind hands its finder, target and source to
 * bindDialog, which wraps them in a new HowToSavePhotoDialogBinder returned as the Unbinder.
 */
package com.cymezo.idpicture.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HowToSavePhotoDialog_ViewBinder implements ViewBinder<HowToSavePhotoDialog> {
  @Override
  public Unbinder bind(Finder finder, HowToSavePhotoDialog target, Object source) {
    return bindDialog(finder, target, source);
  }

  public Unbinder bindDialog(Finder finder, HowToSavePhotoDialog target, Object source) {
    return new HowToSavePhotoDialogBinder<>(target, finder, source);
  }
}
