/*
 * Returns a WebInfoActivity_Unbinder built from the target, finder and source, as ButterKnife's
 * Unbinder for WebInfoActivity.
 */
package com.cymezo.idpicture.ui.activity.web_info;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebInfoActivity_ViewBinder implements ViewBinder<WebInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, WebInfoActivity target, Object source) {
    return new WebInfoActivity_Unbinder<>(target, finder, source);
  }
}
