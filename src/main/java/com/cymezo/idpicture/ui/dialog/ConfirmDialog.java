/*
 * Builds two-button AlertDialogs through a Builder. The Builder fills in any button the caller
 * left out with the platform OK or Cancel label and a listener that only lets the dialog close. It
 * holds one dialog from its constructor on and returns that same instance from build and create. A
 * confirm color kept on the dialog is applied to the positive button each time it is shown.
 */
package com.cymezo.idpicture.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button question dialog: the confirm (positive) button runs its action, the other one
 * only closes unless it was given an action. Buttons not set get the platform OK/Cancel labels.
 */
public class ConfirmDialog extends AlertDialog {
    /**
     * Null keeps the theme's button color.
     */
    private Integer confirmColor;

    protected ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // The buttons exist only after the first show.
        if (confirmColor != null) getButton(BUTTON_POSITIVE).setTextColor(confirmColor);
    }

    public static class Builder {
        private final Context context;
        private final ConfirmDialog dialog;
        /**
         * These flags track whether each button was set, so build adds defaults only for the
         * missing ones.
         */
        private boolean positiveSet;
        private boolean negativeSet;

        public Builder(Context context) {
            this.context = context;
            dialog = new ConfirmDialog(context);
        }

        /** withNegative false: the dialog has only its confirm button. */
        public Builder(Context context, boolean withNegative) {
            this(context);
            // Marking the negative as already set makes build skip the default Cancel; an explicit
            // setNegativeButton still adds one.
            negativeSet = !withNegative;
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, Runnable action) {
            positiveSet = true;
            // A null text falls back to the platform label. AlertDialog closes itself after the
            // listener runs.
            dialog.setButton(BUTTON_POSITIVE, text != null ? text : context.getString(android.R.string.ok), listener(action));
            return this;
        }

        public Builder setNegativeButton(CharSequence text, Runnable action) {
            negativeSet = true;
            dialog.setButton(BUTTON_NEGATIVE, text != null ? text : context.getString(android.R.string.cancel), listener(action));
            return this;
        }

        public Builder setConfirm(CharSequence text, Runnable action) {
            return setPositiveButton(text, action);
        }

        public Builder setConfirmButton(CharSequence text, Runnable action) {
            return setPositiveButton(text, action);
        }

        public Builder setConfirmColor(int color) {
            dialog.confirmColor = color;
            return this;
        }

        public Builder setPositiveColor(int color) {
            return setConfirmColor(color);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public ConfirmDialog build() {
            // Calling build again adds nothing, since both flags are then true.
            if (!positiveSet) setPositiveButton(null, null);
            if (!negativeSet) setNegativeButton(null, null);
            return dialog;
        }

        public ConfirmDialog create() {
            return build();
        }

        /**
         * A null action gives a listener that does nothing, so the click only closes the dialog.
         */
        private static DialogInterface.OnClickListener listener(Runnable action) {
            return (d, which) -> {
                if (action != null) action.run();
            };
        }
    }
}
