/*
 * Connects PictureEditBeautifyActivity to its layout. The constructor finds each required view by
 * id and stores it in the matching activity field. It also gives the five mode radio buttons click
 * listeners that call leftEye, rightEye, mouth, skin or whitening. unbind reverses this by
 * clearing those fields and listeners, and it may run only once per binder.
 */
package com.cymezo.idpicture.ui.activity.edit_beauty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.SlideSwitch;

public class PictureEditBeautifyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind clears it and uses it to detect a second call.
   */
  private PictureEditBeautifyActivity target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View leftEyeView;
  private View rightEyeView;
  private View mouthView;
  private View skinView;
  private View whiteningView;

  @UiThread
  public PictureEditBeautifyActivity_ViewBinding(PictureEditBeautifyActivity target) {
    // Binds against the activity's whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureEditBeautifyActivity_ViewBinding(final PictureEditBeautifyActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws an exception naming the field when the id is missing or the
    // view has the wrong type, so the layout must hold every one of these views.
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.PEB_iv_Picture, "field 'ivPicture'", BoundsImageViews.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.PEB_sb_bar, "field 'seekBar'", SeekBar.class);
    target.rgBtnParam = Utils.findRequiredViewAsType(source, R.id.PEB_rg_param, "field 'rgBtnParam'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.PEB_rb_lefteye, "field 'rbBtnLeftEye' and method 'leftEye'");
    target.rbBtnLeftEye = Utils.castView(view, R.id.PEB_rb_lefteye, "field 'rbBtnLeftEye'", RadioButton.class);
    leftEyeView = view;
    // DebouncingOnClickListener drops further clicks until it re-arms after the current one, so a
    // quick double tap runs leftEye once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftEye();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_rb_righteye, "field 'rbBtnRightEye' and method 'rightEye'");
    target.rbBtnRightEye = Utils.castView(view, R.id.PEB_rb_righteye, "field 'rbBtnRightEye'", RadioButton.class);
    rightEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightEye();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_rb_mouth, "field 'rbBtnMouth' and method 'mouth'");
    target.rbBtnMouth = Utils.castView(view, R.id.PEB_rb_mouth, "field 'rbBtnMouth'", RadioButton.class);
    mouthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mouth();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_rb_skin, "field 'rbBtnSkin' and method 'skin'");
    target.rbBtnSkin = Utils.castView(view, R.id.PEB_rb_skin, "field 'rbBtnSkin'", RadioButton.class);
    skinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skin();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_rb_whitening, "field 'rbBtnWhitening' and method 'whitening'");
    target.rbBtnWhitening = Utils.castView(view, R.id.PEB_rb_whitening, "field 'rbBtnWhitening'", RadioButton.class);
    whiteningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.whitening();
      }
    });
    target.valueMin = Utils.findRequiredViewAsType(source, R.id.PEB_sb_v1, "field 'valueMin'", TextView.class);
    target.valueMax = Utils.findRequiredViewAsType(source, R.id.PEB_sb_v2, "field 'valueMax'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.switchBeauty = Utils.findRequiredViewAsType(source, R.id.PEB_switch_btn_beauty, "field 'switchBeauty'", SlideSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureEditBeautifyActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of acting on fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPicture = null;
    target.seekBar = null;
    target.rgBtnParam = null;
    target.rbBtnLeftEye = null;
    target.rbBtnRightEye = null;
    target.rbBtnMouth = null;
    target.rbBtnSkin = null;
    target.rbBtnWhitening = null;
    target.valueMin = null;
    target.valueMax = null;
    target.tvTips = null;
    target.switchBeauty = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    leftEyeView.setOnClickListener(null);
    leftEyeView = null;
    rightEyeView.setOnClickListener(null);
    rightEyeView = null;
    mouthView.setOnClickListener(null);
    mouthView = null;
    skinView.setOnClickListener(null);
    skinView = null;
    whiteningView.setOnClickListener(null);
    whiteningView = null;
  }
}
