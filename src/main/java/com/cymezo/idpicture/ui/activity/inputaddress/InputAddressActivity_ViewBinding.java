/*
 * Binds InputAddressActivity's street field and its three spinners to views found by id, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view. Each lookup fails if the view is missing or has the wrong type.
 */
package com.cymezo.idpicture.ui.activity.inputaddress;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class InputAddressActivity_ViewBinding implements Unbinder
{
	private InputAddressActivity target;

	@UiThread
	public InputAddressActivity_ViewBinding(InputAddressActivity target)
	{
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public InputAddressActivity_ViewBinding(InputAddressActivity target, View source)
	{
		this.target = target;

		target.etAddress = Utils.findRequiredViewAsType(source, R.id.Input_Address_et_street, "field 'etAddress'", EditText.class);
		target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.Input_Address_spinner1, "field 'provinceSpinner'", Spinner.class);
		target.citySpinner = Utils.findRequiredViewAsType(source, R.id.Input_Address_spinner2, "field 'citySpinner'", Spinner.class);
		target.countySpinner = Utils.findRequiredViewAsType(source, R.id.Input_Address_spinner3, "field 'countySpinner'", Spinner.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		InputAddressActivity target = this.target;
		// unbind may run only once. A second call throws because target was already set to null.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etAddress = null;
		target.provinceSpinner = null;
		target.citySpinner = null;
		target.countySpinner = null;
	}
}
