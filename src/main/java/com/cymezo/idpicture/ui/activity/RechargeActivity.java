package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.AmountAdapter;
import com.cymezo.idpicture.bean.api.Balance;
import com.cymezo.idpicture.bean.api.BalanceResponse;
import com.cymezo.idpicture.util.PriceFormatter;
import com.cymezo.idpicture.util.SessionHelper;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.dialog.ProvisionDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class RechargeActivity extends BaseActivity
        implements AmountAdapter.OnAmountClickListener, SessionHelper.SessionListener, ProvisionDialog.OnProvisionListener {

    /**
     * Fixed choices passed unchanged to PayBillActivity as recharge_money; list order is the order
     * shown.
     */
    private static final ArrayList<Integer> amounts = new ArrayList<>(Arrays.asList(
            10000, 20000, 30000, 50000, 80000, 100000
    ));
    private ProvisionDialog provisionDialog;
    @BindView(R.id.RechargeActivity_tv_accountName)
    TextView tvAccountName;
    @BindView(R.id.RechargeActivity_tv_packMoney)
    TextView tvMoney;
    private int selectedAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.get().register(this);
        showBalance(SessionManager.get().getBalanceJson());

        setToolbarTitle(getString(R.string.recharge));
        provisionDialog = new ProvisionDialog(this);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SessionManager.get().isPendingLogin()) {
            SessionManager.get().register(this);
            SessionManager.get().refresh();
            SessionManager.get().setPendingLogin(false);
        }
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RechargeActivity_recycleView);
        // Three columns, so the six amounts fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        AmountAdapter adapter = new AmountAdapter(this, amounts);
        adapter.setOnAmountClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void startRecharge(int amount) {
        // Set before leaving for payment; on return onRestart sees it, refreshes the balance and
        // clears it.
        SessionManager.get().setPendingLogin(true);
        Intent intent = new Intent(this, PayBillActivity.class);
        // PayBillActivity reads these extras by key, so the names must match there.
        intent.putExtra("order_from", 3);
        intent.putExtra("recharge_money", amount);
        openActivity(intent);
    }

    @OnClick(R.id.RechargeActivity_bt_recharge)
    @Override
    public void onClick(View v) {
        // Starts SessionManager's recharge; selectedAmount plays no part here.
        SessionManager.get().recharge();
    }

    @Override
    public void onAmountClick(int position) {
        // position indexes the same list the adapter was built from; the amount waits here until
        // the provision dialog answers.
        selectedAmount = amounts.get(position);
        provisionDialog.setListener(this);
        provisionDialog.show();
    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onResult(int statusCode, String responseBody) {
        // Only status 0 is shown as a balance; other codes leave the current text unchanged.
        if (statusCode == 0) {
            showBalance(responseBody);
        }
    }

    private void showBalance(String json) {
        // A null body leaves the previous balance text in place.
        if (json != null) {
            BalanceResponse response = JsonHelper.fromJson(json, BalanceResponse.class);

            Balance balance = response.getData();
            tvMoney.setText(String.format(getString(R.string.balance_yuan), PriceFormatter.format(balance.getAmount())));
            tvAccountName.setText(balance.getAccountName());
        }

    }

    @Override
    public void onDismiss() {
        // A session dismissal closes this screen.
        onBackPressed();
    }

    @Override
    public void onProvisionResult(boolean result) {
        if (result) {
            startRecharge(selectedAmount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionManager.get().unregister(this);
    }
}
