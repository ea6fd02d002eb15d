/*
 * Dialog with a title and two buttons that can only be made through its nested Builder, since the
 * constructor is private. The Builder creates and binds the dialog at once, so its setters write
 * straight into the views. build requires a title and fills any unconfigured button with the
 * platform's OK or Cancel text and a handler that dismisses.
 */
package com.cymezo.idpicture.dialog;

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

    @BindView(R.id.tv_dialog)
    TextView title;
    @BindView(R.id.dialog_button_share)
    Button cancel;
    @BindView(R.id.dialog_button_confirm)
    Button ok;

    private TwoButtonDialog(Context context) {
        super(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_normal);
        ButterKnife.bind(this);
    }

    public static class Builder {

        /**
         * Record which parts were configured, so build can reject a missing title and add default
         * buttons.
         */
        private boolean titleSet = false;
        private boolean okSet = false;
        private boolean cancelSet = false;

        private TwoButtonDialog dialog;
        private Context context;

        public Builder(Context context) {
            this.dialog = new TwoButtonDialog(context);
            this.context = context;
        }

        public Builder title(@NonNull String title) {
            titleSet = true;
            dialog.title.setText(title);
            return this;
        }

        /**
         * A null text falls back to android.R.string.ok. A non-null listener replaces the default
         * dismissal, so that listener must dismiss the dialog itself if needed.
         */
        public Builder okButton(@Nullable String ok, @Nullable View.OnClickListener clickListener) {
            okSet = true;
            dialog.ok.setText(ok == null ? context.getString(android.R.string.ok) : ok);
            dialog.ok.setOnClickListener(clickListener == null ? this::handleOk : clickListener);
            return this;
        }

        final void handleOk(View v) {
            dialog.dismiss();
        }

        /**
         * Follows the same rules as okButton, with android.R.string.cancel as the default text.
         */
        public Builder cancelButton(@Nullable String cancel, @Nullable View.OnClickListener clickListener) {
            cancelSet = true;
            dialog.cancel.setText(cancel == null ? context.getString(android.R.string.cancel) : cancel);
            dialog.cancel.setOnClickListener(clickListener == null ? this::handleCancel : clickListener);
            return this;
        }

        private void handleCancel(View v) {
            dialog.dismiss();
        }

        /**
         * Returns the same dialog instance on every call; because the flags stay set, a later
         * build changes nothing.
         */
        public TwoButtonDialog build() {
            if (!titleSet)
                throw new IllegalArgumentException("title not set");
            if (!okSet)
                okButton(null, null);
            if (!cancelSet)
                cancelButton(null, null);
            return dialog;
        }
    }

}
