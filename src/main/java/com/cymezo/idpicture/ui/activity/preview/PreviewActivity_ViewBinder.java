/*
 * Returns a PreviewActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for PreviewActivity.
 */
package com.cymezo.idpicture.ui.activity.preview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreviewActivity_ViewBinder implements ViewBinder<PreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, PreviewActivity target, Object source) {
    return new PreviewActivity_Unbinder<>(target, finder, source);
  }
}
