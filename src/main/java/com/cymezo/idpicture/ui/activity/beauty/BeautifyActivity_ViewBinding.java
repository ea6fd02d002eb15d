/*
 * Binds BeautifyActivity's views by id through Butter Knife: each required view is found under the
 * given root and cast to its field's type, and each of the five option buttons gets a click
 * listener that is also kept so unbind can remove it. unbind clears the fields and listeners and
 * may run only once.
 */
package com.cymezo.idpicture.ui.activity.beauty;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.SlideSwitch;

public class BeautifyActivity_ViewBinding implements Unbinder {

  /**
   * unbind sets this to null, and a null target marks the bindings as cleared.
   */
  private BeautifyActivity target;

  /**
   * These option views are kept only so that unbind can detach their click listeners.
   */
  private View leftEyeView;
  private View rightEyeView;
  private View mouthView;
  private View skinView;
  private View whiteningView;

  @UiThread
  public BeautifyActivity_ViewBinding(BeautifyActivity target) {
    // Uses the window's decor view as the search root, so the lookup covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeautifyActivity_ViewBinding(final BeautifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error message.
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.PEB_iv_Picture,
        "field 'ivPicture'", BoundsImageViews.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.PEB_sb_bar, "field 'seekBar'",
        SeekBar.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.PEB_rg_param, "field 'group'",
        RadioGroup.class);
    // The option buttons go through findRequiredView and then castView, so the same View both
    // fills the field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.PEB_rb_lefteye,
        "field 'leftEye' and method 'leftEye'");
    target.leftEye = Utils.castView(view, R.id.PEB_rb_lefteye, "field 'leftEye'",
        RadioButton.class);
    leftEyeView = view;
    view.setOnClickListener(
        new LeftEyeClickListener(this,target)
              );
    view = Utils
        .findRequiredView(source, R.id.PEB_rb_righteye, "field 'rightEye' and method 'rightEye'");
    target.rightEye = Utils.castView(view, R.id.PEB_rb_righteye, "field 'rightEye'",
        RadioButton.class);
    rightEyeView = view;
    view.setOnClickListener(
        new RightEyeClickListener(this,target)
                );
    view = Utils.findRequiredView(source, R.id.PEB_rb_mouth, "field 'mouth' and method 'mouth'");
    target.mouth = Utils.castView(view, R.id.PEB_rb_mouth, "field 'mouth'", RadioButton.class);
    mouthView = view;
    view.setOnClickListener(
        new MouthClickListener(this,target)
              );
    view = Utils.findRequiredView(source, R.id.PEB_rb_skin, "field 'skin' and method 'skin'");
    target.skin = Utils.castView(view, R.id.PEB_rb_skin, "field 'skin'", RadioButton.class);
    skinView = view;
    view.setOnClickListener(
        new SkinClickListener(this, target)
              );
    view = Utils
        .findRequiredView(source, R.id.PEB_rb_whitening, "field 'whitening' and method 'whitening'");
    target.whitening = Utils.castView(view, R.id.PEB_rb_whitening, "field 'whitening'",
        RadioButton.class);
    whiteningView = view;
    view.setOnClickListener(
        new WhiteningClickListener(this, target)
              );
    target.valueMin = Utils.findRequiredViewAsType(source, R.id.PEB_sb_v1, "field 'valueMin'",
        TextView.class);
    target.valueMax = Utils.findRequiredViewAsType(source, R.id.PEB_sb_v2, "field 'valueMax'",
        TextView.class);
    target.switchBeauty = Utils.findRequiredViewAsType(source, R.id.PEB_switch_btn_beauty,
        "field 'switchBeauty'", SlideSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeautifyActivity target = this.target;
    // A second unbind fails fast here instead of using views that were already cleared.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.ivPicture = null;
    target.seekBar = null;
    target.group = null;
    target.leftEye = null;
    target.rightEye = null;
    target.mouth = null;
    target.skin = null;
    target.whitening = null;
    target.valueMin = null;
    target.valueMax = null;
    target.switchBeauty = null;

    // Each listener is removed before its view reference is dropped, since the reference is needed
    // to reach the view.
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
