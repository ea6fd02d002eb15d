/*
 * Binder for PictureEditBeautifyActivity; bind ignores finder and source and returns a
 * PictureEditBeautifyActivity_ViewBinding constructed from the target activity only.
 */
package com.cymezo.idpicture.ui.activity.edit_beauty;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PictureEditBeautifyActivity_ViewBinder implements ViewBinder<PictureEditBeautifyActivity> {
  @Override public Unbinder bind(Finder finder, PictureEditBeautifyActivity target, Object source) {
    return new PictureEditBeautifyActivity_ViewBinding(target);
  }
}
