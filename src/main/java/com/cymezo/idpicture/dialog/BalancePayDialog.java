/*
 * Full-screen dialog that shows an amount in one text view and reports the user's choice to an
 * optional BalancePayCallback. A click on the bound view dismisses the dialog and calls onPay,
 * while a cancel (back key or a cancel call) calls onCancelPay.
 */
package com.cymezo.idpicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cymezo.idpicture.R;

public class BalancePayDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.tv_value)
    TextView textView;
    private BalancePayCallback callback;

    public BalancePayDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        setContentView(R.layout.activity_paybill_balance_dialog);
        ButterKnife.bind(this);

        // Installed through super because the override below discards listeners; this is the only
        // route by which a cancel reaches onCancelPay.
        super.setOnCancelListener(this::handleCancel);
    }

    private void handleCancel(DialogInterface dialogInterface) {
        if (callback != null)
            callback.onCancelPay();
    }

    // The cancel listener is set once in the constructor; later ones are ignored.
    @Override
    public void setOnCancelListener(OnCancelListener listener) {
    }

    public void setListener(BalancePayCallback callback) {
        this.callback = callback;
    }

    public void setValue(String value) {
        textView.setText(value);
    }

    @OnClick(2131558658)
    @Override
    public void onClick(View view) {
        // Dismissing does not fire the cancel listener, so a pay click never also triggers
        // onCancelPay.
        dismiss();
        if (callback != null)
            callback.onPay();
    }

    public interface BalancePayCallback {
        void onPay();

        void onCancelPay();
    }

}
