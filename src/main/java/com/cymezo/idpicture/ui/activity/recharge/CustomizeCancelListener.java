package com.cymezo.idpicture.ui.activity.recharge;

import com.cymezo.idpicture.util.DialogCancelListener;

/**
 * Amount check of RechargeFragment's custom-amount dialog, used live and on confirm.
 */
class CustomizeCancelListener implements DialogCancelListener {

    private final RechargeFragment fragment;

    CustomizeCancelListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean validate(String input) {
        return fragment.isValidAmount(input);
    }
}
