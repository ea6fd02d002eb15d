package com.cymezo.idpicture.ui.activity.inputaddress;

import android.text.Editable;

import com.cymezo.idpicture.util.SimpleTextWatcher;

/**
 * Re-checks the street field on every change and updates the save action.
 */
class AddressTextWatcher extends SimpleTextWatcher {
    private final InputAddressActivity activity;

    AddressTextWatcher(InputAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.addressFilled = activity.isAddressNotBlank();
        activity.refreshSaveButton();
    }
}
