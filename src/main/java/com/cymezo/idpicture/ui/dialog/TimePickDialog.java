/*
 * Dialog for choosing a pickup time on a given day. A four-column grid filled by TimeSlotAdapter
 * offers slots bounded by the minimum and maximum values, and the day is shown converted from the
 * parse date format to the display format. Confirm combines the day with the chosen slot,
 * reformats the result and passes the text to OnTimeSelectedListener; without a selection it only
 * shows a toast. show opens the window with a zoom animation and shrinks the date text from 40 to
 * 28 with an overshoot.
 */
package com.cymezo.idpicture.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.TimeSlotAdapter;
import com.cymezo.idpicture.config.DateConstants;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.Toasts;

public class TimePickDialog extends Dialog {

  private final Context context;
  private final int minValue;
  private final int maxValue;
  private final String day;
  private TimeSlotAdapter timeAdapter;
  @BindView(R.id.list) RecyclerView time;
  @BindView(R.id.date) TextView date;

  private OnTimeSelectedListener timeSelectedListener;

  public TimePickDialog(Context context, int minPickUpTime, int maxPickUpTime, String day) {
    super(context, R.style.normal_dialog);
    this.context = context;
    this.minValue = minPickUpTime;
    this.maxValue = maxPickUpTime;
    this.day = day;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_time_pick);
    ButterKnife.bind(this);
    setupTimeList();
    // day must match PARSE_DATE_FORMAT for this conversion.
    date.setText(DateFormatter.format(day, DateConstants.PARSE_DATE_FORMAT,
        DateConstants.DISPLAY_DATE_FORMAT));
  }

  private void setupTimeList() {
    time.setHasFixedSize(true);
    GridLayoutManager manager = new GridLayoutManager(context, 4);
    time.setLayoutManager(manager);
    timeAdapter = new TimeSlotAdapter(context, minValue, maxValue);
    time.setAdapter(timeAdapter);
  }

  @Override public void show() {
    Window window = getWindow();
    // With no window the dialog is not shown at all.
    if (window != null) {
      window.setWindowAnimations(R.style.dialog_anim_zoom);
      window.setAttributes(window.getAttributes());
      super.show();
      // Runs after super.show, which creates the dialog on its first show, so the date view is
      // already bound by then.
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(40, 28);
      valueAnimator.addUpdateListener(animation -> date.setTextSize(((float) animation.getAnimatedValue())));
      valueAnimator.setDuration(1000).setInterpolator(new OvershootInterpolator());
      valueAnimator.start();
    }
  }

  @OnClick(R.id.TimePickDialog_cancel) void onCancel() {
    dismiss();
  }

  @OnClick(R.id.TimePickDialog_confirm)
  public void confirm() {
    if (timeAdapter.getSelectedTime() != null) {
      if (timeSelectedListener != null) {
        // Joins the day, a space, the selected slot and ":00". The result must fit
        // PARSE_DATE_TIME_FORMAT to be converted for display.
        String date = day + " " + timeAdapter.getSelectedTime() + ":00";
        date = DateFormatter.format(date, DateConstants.PARSE_DATE_TIME_FORMAT,
            DateConstants.DISPLAY_DATE_TIME_FORMAT);
        timeSelectedListener.onTimeSelected(date);
      }
      // The dialog closes whenever a slot is selected, even when no listener is set.
      dismiss();
    } else {
      Toasts.show(context.getString(R.string.choose_pickup_time));
    }
  }

  public void setTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
    this.timeSelectedListener = onTimeSelectedListener;
  }

  @FunctionalInterface
  public interface OnTimeSelectedListener {
    void onTimeSelected(String dateTime);
  }
}
