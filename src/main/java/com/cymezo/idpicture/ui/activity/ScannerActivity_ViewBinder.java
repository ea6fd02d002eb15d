/*
 * ButterKnife view binder for ScannerActivity: bind forwards to bindScannerActivity, which returns
 * a new ScannerActivityBinder as the Unbinder that releases ScannerActivity's bindings.
 */
package com.cymezo.idpicture.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScannerActivity_ViewBinder implements ViewBinder<ScannerActivity> {
  @Override
  public Unbinder bind(Finder finder, ScannerActivity target, Object source) {
    return bindScannerActivity(finder, target, source);
  }

  public Unbinder bindScannerActivity(Finder finder, ScannerActivity target, Object source) {
    return new ScannerActivityBinder<>(target, finder, source);
  }
}
