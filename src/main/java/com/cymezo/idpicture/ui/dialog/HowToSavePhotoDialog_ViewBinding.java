/*
 * Connects HowToSavePhotoDialog's pay button field and two click areas. A tap on the main area
 * calls hideDialog, and a tap on the first save method calls method1. Both listeners debounce
 * rapid repeat taps. unbind clears the field and the listeners once, and throws on a second call.
 */
package com.cymezo.idpicture.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class HowToSavePhotoDialog_ViewBinding implements Unbinder {
  private HowToSavePhotoDialog target;

  private View viewMain;

  private View viewMethod1;

  @UiThread
  public HowToSavePhotoDialog_ViewBinding(HowToSavePhotoDialog target) {
    // Uses the dialog window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HowToSavePhotoDialog_ViewBinding(final HowToSavePhotoDialog target, View source) {
    this.target = target;

    target.payButton = Utils.findRequiredViewAsType(source, R.id.tv_how_to_save_method1_button, "field 'payButton'", TextView.class);
    View view;
    // Click-only views have no field on the dialog, so they are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.rl_how_to_save_main, "method 'hideDialog'");
    viewMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_how_to_save_method1, "method 'method1'");
    viewMethod1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.method1();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HowToSavePhotoDialog target = this.target;
    // Guards against a second unbind, since target is nulled on the line after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payButton = null;

    viewMain.setOnClickListener(null);
    viewMain = null;
    viewMethod1.setOnClickListener(null);
    viewMethod1 = null;
  }
}
