/*
 * Binds TakePhotoActivity's camera preview, focus view, control buttons and layout containers from
 * a view tree. It also routes clicks on four buttons to the activity's switchCameraClicked,
 * onFlashClick, takePicture and back methods. The constructor looks up each view by id, assigns it
 * to the activity's field, and installs a debouncing click listener wherever a method is bound.
 * unbind reverses all of this by clearing the activity's fields and detaching the listeners, and
 * it may run only once.
 */
package com.cymezo.idpicture.ui.activity.take_photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.CameraFocusView;
import com.cymezo.idpicture.view.CameraPreview;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  private TakePhotoActivity target;

  private View viewSwitchCamera;

  private View viewFlash;

  /**
   * The take-photo and back buttons have no field on the activity. This reference and viewBack are
   * therefore the only handles unbind has for detaching their listeners.
   */
  private View viewTakePhoto;

  private View viewBack;

  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be somewhere inside
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted description if the id is missing or the view has another
    // type. A layout change therefore shows up here rather than as a later null field.
    target.preview = Utils.findRequiredViewAsType(source, R.id.TP_CP_preview, "field 'preview'", CameraPreview.class);
    target.focusView = Utils.findRequiredViewAsType(source, R.id.TP_cfv_focusView, "field 'focusView'", CameraFocusView.class);
    View view;
    // One lookup serves both the field and the click handler. The view is saved so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.TP_btn_switch_camera, "field 'switchCamera' and method 'switchCameraClicked'");
    target.switchCamera = Utils.castView(view, R.id.TP_btn_switch_camera, "field 'switchCamera'", ImageButton.class);
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCameraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.TP_btn_flash, "field 'flashlight' and method 'onFlashClick'");
    target.flashlight = Utils.castView(view, R.id.TP_btn_flash, "field 'flashlight'", ImageButton.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlashClick();
      }
    });
    target.baseLine = Utils.findRequiredViewAsType(source, R.id.TP_img_baseLine, "field 'baseLine'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.TP_tv_tips, "field 'tvTips'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.TP_rl_bottom, "field 'bottom'", RelativeLayout.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.TP_rl_Top, "field 'top'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.TP_btn_tackPhoto, "method 'takePicture'");
    viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.TP_btn_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoActivity target = this.target;
    // Target is nulled right after this check, so any repeat call to unbind throws instead of
    // clearing twice.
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

    // Removing the listeners stops the anonymous classes, which hold the activity, from keeping it
    // reachable through the views.
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
