/*
 * Connects SettingFragment's invite-code dialog to the fragment. A confirmed code is trimmed and
 * passed to bindInviteCode, and an invalid entry shows the invite-code prompt as the field's
 * error.
 */
package com.cymezo.idpicture.ui.activity.setting;

import com.google.android.material.textfield.TextInputLayout;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ui.dialog.InputDialog;

/**
 * Invite-code dialog callbacks of SettingFragment: a confirmed code is sent to the server.
 */
class InviteDialogListener implements InputDialog.InputDialogListener {

    private final SettingFragment fragment;

    InviteDialogListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputConfirmed(String inputContent) {
        // Removes surrounding whitespace first, so " AB12 " is bound as "AB12".
        fragment.bindInviteCode(inputContent.trim());
    }

    @Override
    public void onInputError(TextInputLayout inputLayout) {
        // Uses the prompt string itself as the error message.
        inputLayout.setError(fragment.getString(R.string.input_invite_code));
    }
}
