package com.cymezo.idpicture.ui.activity.inputaddress;

import android.view.View;
import android.widget.AdapterView;

/**
 * A province was picked: its cities are loaded and offered; the prompt entry clears the choice.
 */
class ProvinceSelectListener extends InputAddressActivity.OnItemSelectListener {
    private final InputAddressActivity activity;

    ProvinceSelectListener(InputAddressActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The province already chosen, told again: its cities and the choices below stay.
        if (position > 0 && activity.presenter.getProvinceNames().get(position - 1).equals(activity.province)) {
            return;
        }
        activity.cityLoaded = false;
        if (position == 0) {
            activity.province = null;
            activity.citySpinner.setAdapter(activity.emptyAdapter);
            activity.countySpinner.setAdapter(activity.emptyAdapter);
            activity.refreshSaveButton();
            return;
        }
        String code = activity.presenter.getProvinceCodes().get(position - 1);
        activity.province = activity.presenter.getProvinceNames().get(position - 1);
        activity.presenter.loadCities(position - 1);
        activity.refreshSaveButton();
        activity.loadCities(Long.parseLong(code));
    }
}
