/*
 * Shows a title text and two buttons. The dialog can only be made through the nested Builder,
 * because the constructor is private. Builder creates and binds the dialog at once, so each setter
 * writes straight into its views. build() throws IllegalArgumentException unless setTitle was
 * called. It gives any button left unset the platform OK or Cancel label and a handler that only
 * dismisses.
 */
package com.cymezo.idpicture.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;

public class TwoButtonDialog extends Dialog {

    /**
     * cancel is bound to the view with id dialog_button_confirm, and ok below to
     * dialog_button_share.
     */
    @BindView(R.id.dialog_button_confirm)
    Button cancel;

    @BindView(R.id.dialog_button_share)
    Button ok;

    @BindView(R.id.tv_dialog)
    TextView title;

    private TwoButtonDialog(Context context) {
        super(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_normal);
        ButterKnife.bind(this);
    }

    public static class Builder {
        private TwoButtonDialog dialog;
        private Context context;

        /**
         * These flags record which setters ran, so build() knows which defaults to apply.
         */
        private boolean titleSet = false;
        private boolean okSet = false;
        private boolean cancelSet = false;

        public Builder(Context context) {
            dialog = new TwoButtonDialog(context);
            this.context = context;
        }

        public Builder setTitle(@NonNull String s) {
            titleSet = true;
            dialog.title.setText(s);
            return this;
        }

        public Builder setCancelButton(@Nullable String text, @Nullable View.OnClickListener listener) {
            cancelSet = true;
            // A null text falls back to the platform Cancel label, and a null listener falls back
            // to a plain dismiss. A custom listener replaces that dismiss, so it must dismiss the
            // dialog itself if needed.
            dialog.cancel.setText(text == null ? context.getString(android.R.string.cancel) : text);
            dialog.cancel.setOnClickListener(listener == null ? this::onCancelClicked : listener);

            return this;
        }

        private void onCancelClicked(View view) {
            dialog.dismiss();
        }

        public Builder setOkButton(@Nullable String text, @Nullable View.OnClickListener listener) {
            okSet = true;
            // A null text falls back to the platform OK label, and a null listener falls back to a
            // plain dismiss. A custom listener replaces that dismiss.
            dialog.ok.setText(text == null ? context.getString(android.R.string.ok) : text);
            dialog.ok.setOnClickListener(listener == null ? this::onOkClicked : listener);

            return this;
        }

        final void onOkClicked(View view) {
            dialog.dismiss();
        }

        /**
         * For example, setTitle("t") followed by build() gives a dialog with OK and Cancel buttons
         * that both just dismiss. Every call returns the same dialog instance.
         */
        public TwoButtonDialog build() {
            if (!titleSet)
                throw new IllegalArgumentException("title not set");

            if (!okSet)
                setOkButton(null, null);

            if (!cancelSet)
                setCancelButton(null, null);
            return dialog;
        }

    }
}
