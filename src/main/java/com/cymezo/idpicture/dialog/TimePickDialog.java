/*
 * Full-screen dialog for picking a pickup time on a given date: it shows the formatted date and a
 * four-column grid of times from a TimeAdapter built from startValue and endValue. The views and
 * the adapter are created in onCreate, on the first show. Confirming requires a selection; it then
 * joins the date with the chosen time, converts the result with PriceFormatter.parseDateTime and
 * passes it to the optional TimePickCallback. Cancel only dismisses.
 */
package com.cymezo.idpicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.TimeAdapter;
import com.cymezo.idpicture.util.CommonUtils;
import com.cymezo.idpicture.util.PriceFormatter;

public class TimePickDialog extends Dialog implements android.view.View.OnClickListener {
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.list)
    RecyclerView time;

    private Context context;
    /**
     * startValue and endValue are passed unchanged to the TimeAdapter.
     */
    private int startValue;
    private int endValue;
    private TimePickCallback callback;
    /**
     * Raw date string, formatted for the date label and reused unformatted when the confirmed time
     * is built.
     */
    private String dateText;
    private TimeAdapter adapter;

    public TimePickDialog(Context context, int startValue, int endValue, String dateText) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        this.startValue = startValue;
        this.endValue = endValue;
        this.dateText = dateText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_pick);
        ButterKnife.bind(this);

        showDate();
        setupList();
    }

    private void showDate() {
        date.setText(PriceFormatter.formatDate(dateText));
    }

    private void setupList() {
        time.setHasFixedSize(true);
        time.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new TimeAdapter(context, startValue, endValue);
        time.setAdapter(adapter);
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_anim_zoom);
        window.setAttributes(window.getAttributes());
        super.show();
    }

    @OnClick({R.id.TimePickDialog_confirm, R.id.TimePickDialog_cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TimePickDialog_confirm:
                // Without a selection a toast asks for a pickup time and the dialog stays open.
                if (adapter.getSelectedTime() == null) {
                    CommonUtils.showToast(context.getString(R.string.choose_pickup_time));
                } else {
                    if (callback != null) {
                        // The selected time is followed by ":00", so a selection of "14:30" with
                        // date text D produces "D 14:30:00" before parseDateTime.
                        String pickUpTime = PriceFormatter.parseDateTime(dateText + " " + adapter.getSelectedTime() + ":00");
                        callback.onTimeSelected(pickUpTime);
                    }
                    // Dismisses even when no callback is set.
                    dismiss();
                }
                break;
            default:
                dismiss();
                break;
        }
    }

    public void setListener(TimePickCallback onTimeSelectedCallback) {
        this.callback = onTimeSelectedCallback;
    }

    public interface TimePickCallback {
        void onTimeSelected(String time);
    }
}
