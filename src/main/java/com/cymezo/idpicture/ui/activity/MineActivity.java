/*
 * User area screen that links to the order list, shipping instructions, a folder opener and the
 * wallet. Tapping the pay row asks RechargeNotifier to refresh; its callbacks then route to
 * LoginActivity when login is needed, or to RechargeActivity on a result. The listener is added in
 * onCreate and removed in onDestroy.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.ClipboardUtil;
import com.cymezo.idpicture.util.RechargeNotifier;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.order.AllOrderListActivity;

public class MineActivity extends BaseActivity implements RechargeNotifier.RechargeListener {

    @BindView(R.id.open_folder_region)
    ViewGroup openFolderRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RechargeNotifier.get().addListener(this);
        setTitle(getString(R.string.main_mine));
        // The folder row is made visible only when ClipboardUtil reports the folder can be opened;
        // otherwise it keeps its layout visibility.
        if (ClipboardUtil.canOpenFolder(this)) {
            openFolderRegion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mine;
    }

    @OnClick(R.id.MineActivity_bt_myOrder)
    void myOrder() {
        start(new Intent(this, AllOrderListActivity.class));
    }

    @OnClick(R.id.MineActivity_bt_shipping_instructions)
    void shippingInstructions() {
        showUrl("http://www.photoapp.example/m/shipping/");
    }

    @OnClick(R.id.MineActivity_bt_open_folder)
    void openFolder() {
        ClipboardUtil.openFolder(this);
    }

    @OnClick(R.id.Minectivity_rl_pay)
    void minePay() {
        // Any refresh result arrives asynchronously through onNeedLogin or onResult below.
        RechargeNotifier.get().refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNeedLogin() {
        start(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onResult(int statusCode, String responseBody) {
        // Unlike LoginActivity, any status code opens RechargeActivity here.
        start(new Intent(this, RechargeActivity.class));
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onSessionInvalid() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RechargeNotifier.get().removeListener(this);
    }
}
