/*
 * Supplies the binder for PictureEditBackgroundActivity: bind ignores the finder and source
 * arguments and returns a PictureEditBackgroundActivity_ViewBinding built from the target alone.
 */
package com.cymezo.idpicture.ui.activity.edit_background;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PictureEditBackgroundActivity_ViewBinder implements ViewBinder<PictureEditBackgroundActivity> {
  @Override public Unbinder bind(Finder finder, PictureEditBackgroundActivity target, Object source) {
    return new PictureEditBackgroundActivity_ViewBinding(target);
  }
}
