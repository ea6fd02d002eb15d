/*
 * Shows the customer-service contact options: a copyable account id, a service phone, an optional
 * emergency phone, and links to help pages. onCreate sets the texts and replaces the default
 * service number with the one from NetworkUtil when that is non-blank. It shows the emergency row
 * only when a number parsed from NetworkUtil.getPhoneJson is present, and hides the whole numbers
 * block when App reports getIllegal. Both phone buttons open the same confirm dialog, which offers
 * either the FAQ page or dialing.
 */
package com.cymezo.idpicture.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.Phone;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.ClipboardUtil;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.NetworkUtil;
import com.cymezo.idpicture.util.Toasts;
import io.reactivex.Observable;

public class ServicesActivity extends BaseToolbarActivity {
    @BindView(R.id.numbers)
    View numbers;
    @BindView(R.id.service_phone_number)
    TextView servicePhoneNumber;
    @BindView(R.id.wechat_number)
    TextView wechatNumber;
    @BindView(R.id.emergency_phone)
    TextView emergencyPhone;
    @BindView(R.id.emergency_phone_region)
    ViewGroup cellphoneRegion;
    /**
     * The default, kept when NetworkUtil returns a blank number.
     */
    private String servicePhone = "13800000000";
    /**
     * Stays null until loadEmergencyPhone finds a number; cellphoneRegion is made visible at the
     * same moment it is set.
     */
    private String emergencyNumber;

    @OnClick(R.id.wechat)
    void wechat() {
        // Copies the same id that onCreate shows in wechatNumber, under the clip label "weixin".
        ClipboardUtil.copy(this, "weixin", "example_service");
        Toasts.showShort(getString(R.string.copy_wxNum));
    }

    @OnClick(R.id.phone)
    void phone() {
        showDialDialog(servicePhone);
    }

    @OnClick(R.id.emergency)
    void cellphone() {
        showDialDialog(emergencyNumber);
    }

    @OnClick(R.id.problems)
    void problems() {
        showUrl("https://docs.example/app/docs/faq.html");
    }

    @OnClick(R.id.shipping_intro)
    void shippingIntro() {
        showUrl("https://docs.example/app/docs/shipping.html");
    }

    /**
     * The negative button opens the FAQ page instead of just cancelling; the positive one dials
     * the given number.
     */
    private void showDialDialog(String phone) {
        new ConfirmDialog.Builder(this)
                .setTitle(getString(R.string.dial_hint))
                .setMessage(getString(R.string.dial_hint_message))
                .setNegativeButton(getString(R.string.show_faq), () -> showUrl("https://docs.example/app/docs/faq.html"))
                .setPositiveButton(getString(R.string.continue_dialing), () -> dial(phone))
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.services));
        wechatNumber.setText("example_service");

        loadServicePhone();
        loadEmergencyPhone();
        hideNumbersIfNeeded();
    }

    private void loadServicePhone() {
        final String servicePhone = NetworkUtil.getServicePhone(this);
        // A whitespace-only result counts as blank and keeps the default.
        if (!servicePhone.trim().isEmpty()) {
            ServicesActivity.this.servicePhone = servicePhone;
        }
        servicePhoneNumber.setText(ServicesActivity.this.servicePhone);
    }

    private void loadEmergencyPhone() {
        // With no scheduler, Observable.just runs the subscriber synchronously during onCreate; a
        // parse failure goes to ErrorHandler.handle and the row stays hidden.
        getCompositeDisposable().add(Observable.just(NetworkUtil.getPhoneJson(this))
                .subscribe(json -> {
                    final String emergencyPhoneNumber = gson.fromJson(json, Phone.class).getNumber();
                    if (emergencyPhoneNumber != null && !emergencyPhoneNumber.isEmpty()) {
                        // show the number without the +86 country prefix
                        String number = emergencyPhoneNumber.startsWith("+86") ?
                                emergencyPhoneNumber.substring(3) : emergencyPhoneNumber;
                        // For example, "+8613800000000" is shown as "13800000000", while
                        // emergencyNumber keeps the full string for dialing.
                        emergencyPhone.setText(number);
                        emergencyNumber = emergencyPhoneNumber;
                        cellphoneRegion.setVisibility(View.VISIBLE);
                    }
                }, ErrorHandler::handle));
    }

    private void hideNumbersIfNeeded() {
        // Hides every number at once, including the emergency row, whatever loadEmergencyPhone
        // found.
        if (App.getInstance().getIllegal()) {
            numbers.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_services;
    }
}
