package com.cymezo.idpicture.ui.activity.recharge;

import com.google.android.material.textfield.TextInputLayout;
import com.cymezo.idpicture.ui.dialog.InputDialog;

/**
 * Custom-amount dialog callbacks of RechargeFragment. The amount is typed in yuan and paid in
 * hundredths (fen), as the event amounts are.
 */
class AmountInputListener implements InputDialog.InputDialogListener {

    private final RechargeFragment fragment;

    AmountInputListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputConfirmed(String inputContent) {
        fragment.showProvisionDialog((int) Math.round(Double.parseDouble(inputContent) * 100));
    }

    @Override
    public void onInputError(TextInputLayout inputLayout) {
        inputLayout.setError(fragment.getAmountErrorText());
    }
}
