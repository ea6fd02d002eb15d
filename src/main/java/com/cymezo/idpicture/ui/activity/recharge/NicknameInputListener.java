/*
 * Connects RechargeFragment's nickname input dialog to the fragment. A confirmed entry goes
 * straight to submitNickname, and an invalid entry puts the nickname prompt on the field as its
 * error.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import com.google.android.material.textfield.TextInputLayout;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ui.dialog.InputDialog;

/**
 * Nickname dialog callbacks of RechargeFragment: a confirmed nickname is sent to the server.
 */
class NicknameInputListener implements InputDialog.InputDialogListener {

    private final RechargeFragment fragment;

    NicknameInputListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputConfirmed(String inputContent) {
        // The text is passed untrimmed, exactly as the dialog delivered it.
        fragment.submitNickname(inputContent);
    }

    @Override
    public void onInputError(TextInputLayout inputLayout) {
        // The error text is the same string that asks for a nickname.
        inputLayout.setError(fragment.getString(R.string.input_nickname));
    }
}
