package com.cymezo.idpicture.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.validation.Validator;

/**
 * A one-line text input dialog. Confirm runs the validator on the typed text: text that passes
 * goes to onInputConfirmed (and the dialog closes unless auto-dismiss is off), other text goes to
 * onInputError with the input layout. A live validator, when set, enables confirm only while the
 * typed text passes it. One dialog is reused, so every setter may be called again before a show.
 */
public class InputDialog extends AppCompatDialog {

    public interface InputDialogListener {
        default void onInputConfirmed(String inputContent) {
            onConfirmed(inputContent);
        }

        /** The same callback as onInputConfirmed under the name some screens implement. */
        default void onConfirmed(String inputContent) {
        }

        void onInputError(TextInputLayout inputLayout);
    }

    private final TextView title;
    private final TextView message;
    private final TextInputLayout inputLayout;
    private final EditText input;
    private final Button cancel;
    private final Button confirm;

    private InputDialogListener listener;
    private Validator validator;
    private Validator liveValidator;
    private boolean autoDismiss = true;

    public InputDialog(Context context) {
        super(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_input);
        title = findViewById(R.id.input_title);
        message = findViewById(R.id.input_message);
        inputLayout = findViewById(R.id.input_layout);
        input = findViewById(R.id.input_edit);
        cancel = findViewById(R.id.input_cancel);
        confirm = findViewById(R.id.input_confirm);
        cancel.setOnClickListener(v -> cancel());
        confirm.setOnClickListener(v -> onConfirmClicked());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputLayout.setError(null);
                confirm.setEnabled(liveValidator == null || liveValidator.validate(s.toString()));
            }
        });
    }

    private void onConfirmClicked() {
        String text = input.getText().toString();
        if (validator == null || validator.validate(text)) {
            if (listener != null) listener.onInputConfirmed(text);
            if (autoDismiss) dismiss();
        } else if (listener != null) {
            listener.onInputError(inputLayout);
        }
    }

    public InputDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public InputDialog setDismissible(boolean cancelable) {
        return cancelable(cancelable);
    }

    public InputDialog withCancelable(boolean cancelable) {
        return cancelable(cancelable);
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public void setInputDialogListener(InputDialogListener listener) {
        setListener(listener);
    }

    public void setDialogTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    /** Sets the message above the input and the labels of the cancel and confirm buttons. */
    public void setTexts(String messageText, String cancelText, String confirmText) {
        message.setText(messageText);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
    }

    public void setContent(String messageText, String cancelText, String confirmText) {
        setTexts(messageText, cancelText, confirmText);
    }

    public void setMessage(String messageText, String cancelText, String confirmText) {
        setTexts(messageText, cancelText, confirmText);
    }

    public void setInputText(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    public void clearInput() {
        input.setText("");
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    public void setSingleLine(boolean singleLine) {
        input.setSingleLine(singleLine);
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }

    /** A line shown under the input. */
    public void setPrompt(String prompt) {
        inputLayout.setHelperText(prompt);
    }

    /** The unit shown after the typed text; an empty unit shows none. */
    public void setUnit(String unit) {
        inputLayout.setSuffixText(unit);
    }

    public void setMaxLength(int maxLength) {
        inputLayout.setCounterEnabled(true);
        inputLayout.setCounterMaxLength(maxLength);
    }

    public void setFilter(InputFilter filter) {
        input.setFilters(new InputFilter[]{filter});
    }

    /** Enables or disables confirm; typing applies the live validator again. */
    public void setEnabled(boolean enabled) {
        confirm.setEnabled(enabled);
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setDialogCallback(Validator validator) {
        setValidator(validator);
    }

    public void setLiveValidator(Validator validator) {
        this.liveValidator = validator;
        if (validator != null) confirm.setEnabled(validator.validate(input.getText().toString()));
    }

    /** With auto-dismiss off, a confirmed input leaves the dialog open for the caller to close. */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Full-width window that opens with the keyboard shown. */
    public void setupWindow() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void showSoftInput() {
        if (!isShowing()) return;
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public void focusInput() {
        showSoftInput();
    }

    public void pause() {
        hideSoftInput();
    }

    public void resume() {
        showSoftInput();
    }
}
