/*
 * Binds TimePickDialog's date text and time list, and routes taps on the cancel and confirm
 * buttons to onCancel and confirm through debouncing listeners. unbind nulls the two fields and
 * detaches both listeners. Because target is cleared on the first call, unbind throws if it runs a
 * second time.
 */
package com.cymezo.idpicture.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class TimePickDialog_ViewBinding implements Unbinder {
  private TimePickDialog target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public TimePickDialog_ViewBinding(TimePickDialog target) {
    // Searches from the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimePickDialog_ViewBinding(final TimePickDialog target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.list, "field 'time'", RecyclerView.class);
    View view;
    // The buttons have no field on the dialog. Keeping their views here lets unbind remove the
    // listeners.
    view = Utils.findRequiredView(source, R.id.TimePickDialog_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.TimePickDialog_confirm, "method 'confirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimePickDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.time = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
