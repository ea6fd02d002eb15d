/*
 * Binds InputAddressActivity's street field and three address spinners to their views by id, and
 * unbind clears them again. Each lookup throws if its id is missing from the layout, and unbind
 * may run only once.
 */
package com.cymezo.idpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class InputAddressActivity_ViewBinding implements Unbinder {
  private InputAddressActivity target;

  @UiThread
  public InputAddressActivity_ViewBinding(InputAddressActivity target) {
    // Uses the decor view, so the ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputAddressActivity_ViewBinding(InputAddressActivity target, View source) {
    this.target = target;

    target.etAddress = Utils.findRequiredViewAsType(source, R.id.Input_Address_et_street, "field 'etAddress'", EditText.class);
    target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.Input_Address_spinner1, "field 'provinceSpinner'", Spinner.class);
    target.citySpinner = Utils.findRequiredViewAsType(source, R.id.Input_Address_spinner2, "field 'citySpinner'", Spinner.class);
    target.countySpinner = Utils.findRequiredViewAsType(source, R.id.Input_Address_spinner3, "field 'countySpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputAddressActivity target = this.target;
    // A second unbind call is rejected, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the layout's views.
    target.etAddress = null;
    target.provinceSpinner = null;
    target.citySpinner = null;
    target.countySpinner = null;
  }
}
