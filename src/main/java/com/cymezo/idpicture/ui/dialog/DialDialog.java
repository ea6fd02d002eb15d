/*
 * Full-screen dialog with two rows, each handing a phone number to the owning activity's dial and
 * then closing. Callers set both numbers with the chaining setters before show, which refuses to
 * open otherwise. Once the layout exists, each row's text is filled with its number.
 */
package com.cymezo.idpicture.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.util.DialogUtils;

public class DialDialog extends Dialog {
	private final BaseActivity activity;

	private String serviceNumber;
	private String pickupStationPhone;

	public DialDialog(BaseActivity activity) {
		super(activity, R.style.full_screen_dialog);
		this.activity = activity;
	}

	@OnClick(R.id.pickup_station_phone)
	public void pickupStationPhone() {
		dial(pickupStationPhone);
	}

	@OnClick(R.id.official_service)
	public void serviceNumber() {
		dial(serviceNumber);
	}

	/**
	 * Both click handlers go through here. A null number throws before the activity is reached,
	 * and dismiss runs only while the dialog is still showing.
	 */
	private void dial(String number) {
		if (number == null)
			throw new RuntimeException("numbers not initialized");
		activity.dial(number);
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dial);
		ButterKnife.bind(this);

		DialogUtils.initDialog(activity, this);
	}

	@Override
	public void show() {
		if (serviceNumber == null || pickupStationPhone == null)
			throw new RuntimeException("numbers not initialized");

		DialogUtils.prepareShow(this);
		// The texts are set after super.show because the first show runs onCreate, which inflates
		// the layout; before that, findViewById would return null.
		super.show();
		// The rows show the numbers they dial.
		((TextView) findViewById(R.id.pickup_station_phone)).setText(getContext().getString(R.string.dial_pickup_station, pickupStationPhone));
		((TextView) findViewById(R.id.official_service)).setText(getContext().getString(R.string.dial_service, serviceNumber));
	}

	/**
	 * Returns this so the setters and show can be chained.
	 */
	public DialDialog setPickupStationPhone(String stationPhone) {
		this.pickupStationPhone = stationPhone;
		return this;
	}

	public DialDialog setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
		return this;
	}
}
