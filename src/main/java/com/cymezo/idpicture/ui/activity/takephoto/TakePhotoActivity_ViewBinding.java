/*
 * Binds TakePhotoActivity's camera preview, focus view, buttons, tip text and top and bottom bars
 * to its fields. It also attaches click listeners to four buttons: switch camera, flash, take
 * photo and back. Only the first two of those are stored as fields, and all four are kept as view1
 * to view4 so unbind can remove their listeners. Bind once and unbind once.
 */
package com.cymezo.idpicture.ui.activity.takephoto;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.CameraFocusView;
import com.cymezo.idpicture.view.CameraPreview;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  private TakePhotoActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    // preview and focusView must be a CameraPreview and a CameraFocusView from
    // com.cymezo.idpicture.view; a view of another class makes this throw through Utils.
    target.preview = Utils.findRequiredViewAsType(source, R.id.TP_CP_preview, "field 'preview'", CameraPreview.class);
    target.focusView = Utils.findRequiredViewAsType(source, R.id.TP_cfv_focusView, "field 'focusView'", CameraFocusView.class);
    // The button is found once, cast to ImageButton for the field and then given its listener, so
    // the field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.TP_btn_switch_camera, "field 'switchCamera' and method 'switchCameraClicked'");
    target.switchCamera = Utils.castView(view, R.id.TP_btn_switch_camera, "field 'switchCamera'", ImageButton.class);
    view1 = view;
    view.setOnClickListener(new TakePhotoSwitchCameraClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.TP_btn_flash, "field 'flashlight' and method 'onFlashClick'");
    target.flashlight = Utils.castView(view, R.id.TP_btn_flash, "field 'flashlight'", ImageButton.class);
    view2 = view;
    view.setOnClickListener(new TakePhotoFlashClickListener(this, target));
    target.baseLine = Utils.findRequiredViewAsType(source, R.id.TP_img_baseLine, "field 'baseLine'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.TP_tv_tips, "field 'tvTips'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.TP_rl_bottom, "field 'bottom'", RelativeLayout.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.TP_rl_Top, "field 'top'", RelativeLayout.class);
    // The TP_btn_tackPhoto and TP_btn_back views are bound for clicks only and have no field in
    // the activity.
    view = Utils.findRequiredView(source, R.id.TP_btn_tackPhoto, "method 'takePicture'");
    view3 = view;
    view.setOnClickListener(new TakePhotoTakePictureClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.TP_btn_back, "method 'back'");
    view4 = view;
    view.setOnClickListener(new TakePhotoBackClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoActivity target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.focusView = null;
    target.switchCamera = null;
    target.flashlight = null;
    target.baseLine = null;
    target.tvTips = null;
    target.bottom = null;
    target.top = null;

    // Detaching the listeners stops the four buttons from keeping this binding and the activity
    // reachable.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
