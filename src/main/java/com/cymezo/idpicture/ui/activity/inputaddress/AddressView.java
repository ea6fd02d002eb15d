package com.cymezo.idpicture.ui.activity.inputaddress;

import com.cymezo.idpicture.base.BaseView;

/**
 * What AddressPresenter tells InputAddressActivity about loading the administrative divisions.
 */
public interface AddressView extends BaseView {
    void onError();

    void onDivisionsLoaded();

    void onDivisionsFailed();
}
