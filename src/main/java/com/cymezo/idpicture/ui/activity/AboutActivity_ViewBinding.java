/*
 * Connects AboutActivity to its layout. The constructor looks up the version text and five rows by
 * id, stores the ones the activity needs in its fields, and attaches listeners that call the
 * activity's handlers. unbind undoes this once: it clears the activity's fields and detaches every
 * listener, so the views no longer hold a reference back to the activity.
 */
package com.cymezo.idpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the binding as released.
   */
  private AboutActivity target;

  /**
   * View references kept only so that unbind can remove the listeners attached to them.
   */
  private View updateView;

  private View appDesView;

  private View privacyView;

  private View iconView;

  private View versionView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Binds against the activity's whole window, so every id must be found somewhere under the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // These required lookups throw if an id is missing from the layout. The quoted text names the
    // field or method, for use in that error message.
    target.version = Utils.findRequiredViewAsType(source, R.id.AboutActivity_tv_version, "field 'version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.AboutActivity_rl_update, "field 'update' and method 'goToUpdate'");
    target.update = view;
    updateView = view;
    // Debouncing listeners ignore clicks that follow one another very quickly, so a fast double
    // tap calls goToUpdate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.AboutActivity_rl_app_des, "method 'guide'");
    appDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guide();
      }
    });
    view = Utils.findRequiredView(source, R.id.AboutActivity_rl_privacy, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon, "method 'forFun'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forFun();
      }
    });
    view = Utils.findRequiredView(source, R.id.AboutActivity_rl_version, "method 'onLongClick'");
    versionView = view;
    // The boolean from the activity's onLongClick is returned unchanged, so returning true there
    // consumes the gesture.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind call is rejected, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.update = null;

    // Each listener is detached before its view reference is dropped. Otherwise the views would
    // keep the anonymous listeners, and those listeners hold the activity.
    updateView.setOnClickListener(null);
    updateView = null;
    appDesView.setOnClickListener(null);
    appDesView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    iconView.setOnClickListener(null);
    iconView = null;
    versionView.setOnLongClickListener(null);
    versionView = null;
  }
}
