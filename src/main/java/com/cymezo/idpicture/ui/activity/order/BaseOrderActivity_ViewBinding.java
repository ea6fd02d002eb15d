/*
 * Connects BaseOrderActivity's seven bottom-bar fields to views in a root view. The constructor
 * looks up each field by id and assigns it, and fails when a view is missing or has the wrong
 * type. unbind sets those fields back to null and may run only once.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class BaseOrderActivity_ViewBinding implements Unbinder {
  private BaseOrderActivity target;

  @UiThread
  public BaseOrderActivity_ViewBinding(BaseOrderActivity target) {
    // Without an explicit root, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseOrderActivity_ViewBinding(BaseOrderActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, so the layout must contain every one of these
    // views.
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.left = Utils.findRequiredView(source, R.id.left, "field 'left'");
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'leftIcon'", ImageView.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.left_text, "field 'leftText'", TextView.class);
    target.right = Utils.findRequiredView(source, R.id.right, "field 'right'");
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseOrderActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom = null;
    target.left = null;
    target.leftIcon = null;
    target.leftText = null;
    target.right = null;
    target.rightIcon = null;
    target.rightText = null;
  }
}
