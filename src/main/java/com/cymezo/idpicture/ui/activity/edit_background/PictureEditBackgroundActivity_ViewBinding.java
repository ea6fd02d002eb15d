/*
 * Connects the activity's annotated fields and click handlers to the inflated layout. The
 * constructor finds each required view by id under the given root and casts it into the matching
 * field. For clickable views, it installs a debouncing listener that calls the handler and keeps
 * the view for later. unbind reverses this: it clears the target, nulls the activity's view
 * fields, detaches every listener and drops the stored views, and throws if it runs twice.
 */
package com.cymezo.idpicture.ui.activity.edit_background;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.maskEdit.MaskEditView;

public class PictureEditBackgroundActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks the bindings as cleared.
   */
  private PictureEditBackgroundActivity target;

  /**
   * Views that received a click listener, kept only so unbind can detach them; views with no
   * listener need no such field.
   */
  private View viewBackColor;

  private View viewRevoke;

  private View viewEraser;

  private View viewBrush;

  private View viewSmall;

  private View viewMiddle;

  private View viewBig;

  private View viewEraseBackground;

  @UiThread
  public PictureEditBackgroundActivity_ViewBinding(PictureEditBackgroundActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureEditBackgroundActivity_ViewBinding(final PictureEditBackgroundActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.colorView = Utils.findRequiredViewAsType(source, R.id.PEB_rv_colors, "field 'colorView'", RecyclerView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.PEB_iv_Picture, "field 'preview'", BoundsImageViews.class);
    target.ivPaint = Utils.findRequiredViewAsType(source, R.id.PEB_painter, "field 'ivPaint'", MaskEditView.class);
    target.rlMagnifier = Utils.findRequiredViewAsType(source, R.id.PEB_rl_magnifier, "field 'rlMagnifier'", RelativeLayout.class);
    target.ivMagnifier = Utils.findRequiredViewAsType(source, R.id.PEB_IV_Magnifier, "field 'ivMagnifier'", ImageView.class);
    target.circleColor = Utils.findRequiredViewAsType(source, R.id.PEB_ChangeBg_showBig, "field 'circleColor'", ImageView.class);
    // The color tab is both a bound field and a click target, so it is found once as a View, cast
    // for the field and then given its listener.
    view = Utils.findRequiredView(source, R.id.PEB_blb_back_color, "field 'blb_changeColor' and method 'changeColor'");
    target.blb_changeColor = Utils.castView(view, R.id.PEB_blb_back_color, "field 'blb_changeColor'", RadioButton.class);
    viewBackColor = view;
    // The debouncing listener ignores clicks that arrive before the previous debounced click is
    // released on the next frame, so a fast double tap runs changeColor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeColor();
      }
    });
    target.rlChangBackground = Utils.findRequiredViewAsType(source, R.id.PEB_rl_colors, "field 'rlChangBackground'", RelativeLayout.class);
    target.llEraseBackground = Utils.findRequiredViewAsType(source, R.id.PEB_ll_erase, "field 'llEraseBackground'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.PEB_ib_eraser, "field 'eraser' and method 'selectEraser'");
    target.eraser = Utils.castView(view, R.id.PEB_ib_eraser, "field 'eraser'", ImageButton.class);
    viewEraser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectEraser();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_ib_brush, "field 'brush' and method 'selectBrush'");
    target.brush = Utils.castView(view, R.id.PEB_ib_brush, "field 'brush'", ImageButton.class);
    viewBrush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBrush();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_ib_revoke, "field 'revoke' and method 'revokeClicked'");
    target.revoke = Utils.castView(view, R.id.PEB_ib_revoke, "field 'revoke'", ImageButton.class);
    viewRevoke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.revokeClicked();
      }
    });
    // The brush-size buttons bind only a handler; no activity field refers to them.
    view = Utils.findRequiredView(source, R.id.PEB_crb_small, "method 'small'");
    viewSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.small();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_crb_middle, "method 'middle'");
    viewMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.middle();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_crb_big, "method 'big'");
    viewBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.big();
      }
    });
    view = Utils.findRequiredView(source, R.id.PEB_blb_back_erase_background, "method 'changeMask'");
    viewEraseBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMask();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureEditBackgroundActivity target = this.target;
    // A second unbind fails with an exception instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity keeps no view references after unbinding.
    target.colorView = null;
    target.preview = null;
    target.ivPaint = null;
    target.rlMagnifier = null;
    target.ivMagnifier = null;
    target.circleColor = null;
    target.blb_changeColor = null;
    target.rlChangBackground = null;
    target.llEraseBackground = null;
    target.eraser = null;
    target.brush = null;
    target.revoke = null;

    // Each listener is removed before its stored view is dropped, so the views can no longer call
    // into the activity.
    viewBackColor.setOnClickListener(null);
    viewBackColor = null;
    viewRevoke.setOnClickListener(null);
    viewRevoke = null;
    viewEraser.setOnClickListener(null);
    viewEraser = null;
    viewBrush.setOnClickListener(null);
    viewBrush = null;
    viewSmall.setOnClickListener(null);
    viewSmall = null;
    viewMiddle.setOnClickListener(null);
    viewMiddle = null;
    viewBig.setOnClickListener(null);
    viewBig = null;
    viewEraseBackground.setOnClickListener(null);
    viewEraseBackground = null;
  }
}
