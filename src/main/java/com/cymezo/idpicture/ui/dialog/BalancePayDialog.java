/*
 * Shows a message with a confirm button in a full-screen dialog and reports the outcome through
 * BalancePayCallback. Confirming dismisses the dialog and then calls onConfirm. Cancelling calls
 * onCancel. Callers cannot replace the cancel handling, because setOnCancelListener is overridden
 * to ignore its argument.
 */
package com.cymezo.idpicture.ui.dialog;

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

    private BalancePayCallback listener;

    public BalancePayDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        setContentView(R.layout.activity_paybill_balance_dialog);
        ButterKnife.bind(this);

        // The constructor installs handleCancel through super, since the overridden setter drops
        // its argument.
        super.setOnCancelListener(this::handleCancel);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        //do nothing
    }

    private void handleCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(BalancePayCallback listener) {
        this.listener = listener;
    }

    /**
     * textView is bound in the constructor, so this works at any time after construction.
     */
    public void setMessage(String message){
        textView.setText(message);
    }

    @OnClick(R.id.btn_confirm)
    @Override
    public void onClick(View view) {
        // The dialog is dismissed before onConfirm runs. The callback is optional.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface BalancePayCallback {
        void onConfirm();
        void onCancel();
    }
}
