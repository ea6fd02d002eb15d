/*
 * Links a ColorViewHolder's two fields to the row views with matching ids. findRequiredViewAsType
 * throws when a view is missing or has another type, and its message names the field. unbind nulls
 * both fields, and a second unbind throws.
 */
package com.cymezo.idpicture.ui.activity.background;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.CircleButton;

public class BackColorAdapter$ColorViewHolder_ViewBinding implements Unbinder {
  private BackColorAdapter.ColorViewHolder target;

  @UiThread
  public BackColorAdapter$ColorViewHolder_ViewBinding(BackColorAdapter.ColorViewHolder target, View source) {
    this.target = target;

    target.main = Utils.findRequiredViewAsType(source, R.id.PEB_item_ll_main, "field 'main'", LinearLayout.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.PEB_item_ib_backColor, "field 'color'", CircleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackColorAdapter.ColorViewHolder target = this.target;
    // The target is cleared on the first unbind, which is what makes a repeated call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.color = null;
  }
}
