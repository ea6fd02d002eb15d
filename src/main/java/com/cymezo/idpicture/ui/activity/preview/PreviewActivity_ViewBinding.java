/*
 * Connects a PreviewActivity to its layout. The constructor looks up each view by id, stores it in
 * the activity's fields, and routes clicks on four views to activity methods. unbind undoes all of
 * this. The activity fields are usable only between construction and unbind, and a second unbind
 * throws. The View fields here are kept only so unbind can remove the click listeners it set.
 */
package com.cymezo.idpicture.ui.activity.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.BoundsImageViews;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings were already released.
   */
  private PreviewActivity activity;

  private View printNowView;

  private View addInfoView;

  private View paperPreviewView;

  private View saveView;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity activity) {
    // With no explicit root, views are searched under the window's decor view, so the activity's
    // content view must be set before this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView throws when the id is absent, and the message names the field and method,
    // so a layout missing any of these views fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.printNow, "field 'printNow' and method 'print'");
    activity.printNow = view;
    printNowView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click is re-enabled
    // on the main thread, so a quick double tap calls print once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.print();
      }
    });
    activity.goPrintIcon = Utils.findRequiredViewAsType(source, R.id.iv_preview_print_now, "field 'goPrintIcon'", ImageView.class);
    activity.printHint = Utils.findRequiredViewAsType(source, R.id.printHint, "field 'printHint'", TextView.class);
    activity.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Preview_tv_addInfo, "field 'addInfo' and method 'addInfoClicked'");
    activity.addInfo = Utils.castView(view, R.id.Preview_tv_addInfo, "field 'addInfo'", TextView.class);
    addInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.addInfoClicked();
      }
    });
    activity.singlePreview = Utils.findRequiredViewAsType(source, R.id.Preview_biv_preview, "field 'singlePreview'", BoundsImageViews.class);
    view = Utils.findRequiredView(source, R.id.Preview_iv_show_paper, "field 'paperPreview' and method 'showPaper'");
    activity.paperPreview = Utils.castView(view, R.id.Preview_iv_show_paper, "field 'paperPreview'", ImageView.class);
    paperPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.showPaper();
      }
    });
    // The save button is only a click target and is never stored on the activity, so it is kept
    // here just so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.printNow = null;
    activity.goPrintIcon = null;
    activity.printHint = null;
    activity.priceTextView = null;
    activity.addInfo = null;
    activity.singlePreview = null;
    activity.paperPreview = null;

    printNowView.setOnClickListener(null);
    printNowView = null;
    addInfoView.setOnClickListener(null);
    addInfoView = null;
    paperPreviewView.setOnClickListener(null);
    paperPreviewView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
