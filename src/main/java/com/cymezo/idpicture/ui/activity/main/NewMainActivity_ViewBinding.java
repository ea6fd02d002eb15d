/*
 * Assigns NewMainActivity's annotated view fields from views found by id, and sends clicks on the
 * popup backdrop and the close button to closePopup. unbind undoes all of it once: it nulls the
 * fields and removes the listeners it set.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cymezo.idpicture.R;

public class NewMainActivity_ViewBinding implements Unbinder {
  private NewMainActivity target;

  private View popupLayoutView;

  private View popupCloseView;

  @UiThread
  public NewMainActivity_ViewBinding(NewMainActivity target) {
    // Binds against the activity's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMainActivity_ViewBinding(final NewMainActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing or the view has the wrong type.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.popup_layout, "field 'popupLayout' and method 'closePopup'");
    target.popupLayout = Utils.castView(view, R.id.popup_layout, "field 'popupLayout'", ViewGroup.class);
    // Kept so that unbind can remove this listener.
    popupLayoutView = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePopup();
      }
    });
    target.popupGroup = Utils.findRequiredViewAsType(source, R.id.popup_group, "field 'popupGroup'", ViewGroup.class);
    target.popupImage = Utils.findRequiredViewAsType(source, R.id.popup_image, "field 'popupImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.popup_close, "method 'closePopup'");
    popupCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePopup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMainActivity target = this.target;
    // A second unbind call throws, because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.tabs = null;
    target.popupLayout = null;
    target.popupGroup = null;
    target.popupImage = null;

    popupLayoutView.setOnClickListener(null);
    popupLayoutView = null;
    popupCloseView.setOnClickListener(null);
    popupCloseView = null;
  }
}
