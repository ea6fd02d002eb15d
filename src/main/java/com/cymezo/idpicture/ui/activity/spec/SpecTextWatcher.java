/*
 * Forwards each finished edit of a CustomSpecView input to its validateInputs, so the form is
 * checked on every keystroke.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the inputs of CustomSpecView: every change validates the form again.
 */
class SpecTextWatcher implements TextWatcher {

    private final CustomSpecView view;

    SpecTextWatcher(CustomSpecView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so validation sees the new value.
        view.validateInputs();
    }
}
