/*
 * Handles a pick in the city spinner, where position 0 is the prompt, so entry p maps to index p -
 * 1 of the presenter's city lists. It stores the city name and code on InputAddressActivity and
 * loads that city's counties. With no counties, it marks the address complete with an empty
 * county. Otherwise it fills the county spinner and waits for a county pick.
 */
package com.cymezo.idpicture.ui.activity.inputaddress;

import android.view.View;
import android.widget.AdapterView;

/**
 * A city was picked: its counties are offered, or, when it has none, the city completes the
 * address.
 */
class CitySelectListener extends InputAddressActivity.OnItemSelectListener {
    private final InputAddressActivity activity;

    CitySelectListener(InputAddressActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This is reset first, so the prompt entry or a city still needing a county leaves the
        // address incomplete.
        activity.cityLoaded = false;
        if (position == 0) {
            activity.refreshSaveButton();
            return;
        }
        AddressPresenter presenter = activity.presenter;
        String previous = activity.cityCode;
        activity.city = presenter.getCityNames().get(position - 1);
        activity.cityCode = presenter.getCityCodes().get(position - 1);
        presenter.loadCounties(position - 1);
        if (presenter.getCountyNames().isEmpty()) {
            activity.county = "";
            activity.cityLoaded = true;
            activity.refreshSaveButton();
            activity.countySpinner.setAdapter(activity.emptyAdapter);
        } else {
            activity.refreshSaveButton();
            activity.countySpinner.setPrompt("请选择区县");
            activity.countySpinner.setOnItemSelectedListener(activity.countyListener);
            activity.populateSpinner(activity.countySpinner, presenter.getCountyNames(), presenter.getCountyCodes(),
                    presenter.getCountyCodes().indexOf(previous), "区县");
        }
    }
}
