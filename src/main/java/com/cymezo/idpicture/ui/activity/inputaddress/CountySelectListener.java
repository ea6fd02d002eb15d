package com.cymezo.idpicture.ui.activity.inputaddress;

import android.view.View;
import android.widget.AdapterView;

/**
 * A county was picked: it completes the address; the prompt entry leaves it incomplete.
 */
class CountySelectListener extends InputAddressActivity.OnItemSelectListener {
    private final InputAddressActivity activity;

    CountySelectListener(InputAddressActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection left from the list before a new province or city was picked (its counties
        // are gone) counts as none; the new list's own selection follows.
        if (position == 0 || position > activity.presenter.getCountyNames().size()) {
            activity.cityLoaded = false;
        } else {
            activity.county = activity.presenter.getCountyNames().get(position - 1);
            activity.cityCode = activity.presenter.getCountyCodes().get(position - 1);
            activity.cityLoaded = true;
        }
        activity.refreshSaveButton();
    }
}
