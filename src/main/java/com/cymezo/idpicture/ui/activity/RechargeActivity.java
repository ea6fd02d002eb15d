/*
 * Wallet top-up screen: it shows the account name and balance from RechargeNotifier's JSON result
 * and lists fixed top-up amounts in a grid. Tapping an amount records it and shows the provision
 * dialog; only an accepted dialog starts PayBillActivity, and it also flags that the balance needs
 * refreshing. When the user comes back, onRestart sees the flag, refreshes through
 * RechargeNotifier and clears the flag. The new balance then arrives in onResult and is shown by
 * showBalance.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.AmountAdapter;
import com.cymezo.idpicture.bean.ConnectionResult;
import com.cymezo.idpicture.bean.Purse;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.dialog.ProvisionDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class RechargeActivity extends BaseActivity
        implements View.OnClickListener, AmountAdapter.OnAmountClickListener, RechargeNotifier.RechargeListener, ProvisionDialog.ProvisionListener {

    /**
     * Six fixed amounts shown in a three-column grid, so two rows; a tapped grid position indexes
     * straight into this list.
     */
    private static final ArrayList<Integer> amounts = new ArrayList<>(Arrays.asList(
            10000, 20000, 30000, 50000, 80000, 100000
    ));
    private ProvisionDialog provisionDialog;
    @BindView(R.id.RechargeActivity_tv_accountName)
    TextView tvAccountName;
    @BindView(R.id.RechargeActivity_tv_packMoney)
    TextView tvMoney;
    /**
     * Holds the tapped amount between onAmountClick and the dialog's result, since the dialog
     * callback carries no amount.
     */
    private int selectedAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RechargeNotifier.get().addListener(this);
        // Shows whatever result is already cached straight away; a null cache is skipped inside
        // showBalance and leaves the views as laid out.
        showBalance(RechargeNotifier.get().getCachedResult());

        setTitle(getString(R.string.recharge));
        provisionDialog = new ProvisionDialog(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is set only by startRecharge, so this refresh runs only after returning from a
        // payment attempt; it is cleared so later restarts do not refetch.
        if (RechargeNotifier.get().getNeedRefresh()) {
            RechargeNotifier.get().addListener(this);
            RechargeNotifier.get().refresh();
            RechargeNotifier.get().setNeedRefresh(false);
        }
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RechargeActivity_recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        AmountAdapter adapter = new AmountAdapter(this, amounts);
        adapter.setOnAmountClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void startRecharge(int amount) {
        // The flag is set before leaving so that onRestart reloads the balance on return.
        RechargeNotifier.get().setNeedRefresh(true);
        Intent intent = new Intent(this, PayBillActivity.class);
        // The extras tell PayBillActivity where the order comes from and how much to charge;
        // amount is one of the values in amounts.
        intent.putExtra("order_from", 3);
        intent.putExtra("recharge_money", amount);
        start(intent);
    }

    @OnClick(R.id.RechargeActivity_bt_recharge)
    @Override
    public void onClick(View v) {
        // Fetches the wallet again; selectedAmount plays no part here.
        RechargeNotifier.get().refresh();
    }

    @Override
    public void onAmountClick(int position) {
        // For example, position 2 selects 30000; the same listener is set again on each tap before
        // the dialog is shown.
        selectedAmount = amounts.get(position);
        provisionDialog.setListener(this);
        provisionDialog.show();
    }

    @Override
    public void onNeedLogin() {

    }

    @Override
    public void onResult(int statusCode, String responseBody) {
        // Only status 0 carries a balance to show; other codes leave the display unchanged.
        if (statusCode == 0) {
            showBalance(responseBody);
        }
    }

    private void showBalance(String json) {
        if (json != null) {
            // Parses the response into ConnectionResult and reads its purse for the formatted
            // balance and the nickname.
            ConnectionResult response = getGson().fromJson(json, ConnectionResult.class);

            Purse balance = response.getPurse();
            tvMoney.setText(String.format(getString(R.string.balance_yuan), DateFormatter.formatBalance(balance.getBalance())));
            tvAccountName.setText(balance.getNickname());
        }

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onSessionInvalid() {
        onBackPressed();
    }

    @Override
    public void onProvisionResult(boolean result) {
        // A declined dialog does nothing, and the stored amount stays until the next tap.
        if (result) {
            startRecharge(selectedAmount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RechargeNotifier.get().removeListener(this);
    }
}
