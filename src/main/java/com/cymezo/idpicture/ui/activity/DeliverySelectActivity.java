/*
 * Collects the recipient name, phone and shipping address for a print order, checks them, and
 * requests the printing price before moving on to ConfirmOrderActivity. onCreate resets the shared
 * PrintOrder and fills it and the screen from values saved in Prefs. Name and phone are edited
 * through one reused InputDialog whose behaviour follows inputMode, and the address comes back
 * from InputAddressActivity through onActivityResult. Every edit is written both to its TextView
 * and to the shared order. The confirm button runs the checks in goToConfirmOrder, saves name and
 * phone to Prefs, and sends the price request, whose result goes to PrintingPriceSubscriber.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.PrintingPrice;
import com.cymezo.idpicture.bean.order.PrintOrder;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.inputaddress.InputAddressActivity;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.ui.dialog.InputDialog;
import com.cymezo.idpicture.util.BitmapCache;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.util.validator.DialogCallback;
import com.cymezo.idpicture.util.validator.InputValidator;
import com.cymezo.idpicture.util.validator.PhoneInputValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeliverySelectActivity extends BaseToolbarActivity
        implements InputDialog.InputDialogListener {
    @BindView(R.id.Delivery_iv_show_paper)
    ImageView ivPreview;

    @BindView(R.id.Delivery_btn_express)
    Button btnDeliveryExpress;

    @BindView(R.id.Delivery_ll_express)
    LinearLayout llExpress;

    @BindView(R.id.Delivery_tv_express_name)
    TextView tvExpressName;
    @BindView(R.id.Delivery_tv_express_phone)
    TextView tvExpressPhone;
    @BindView(R.id.Delivery_tv_express_address)
    TextView tvExpressAddress;
    @BindView(R.id.shipping_guide)
    TextView shippingGuide;

    /**
     * Compared with 100 in goToConfirmOrder and startConfirmOrder and passed to
     * ConfirmOrderActivity as an extra; only its initial value is set in this class.
     */
    private int orderType = 100;
    /** The print order shared with ConfirmOrderActivity, which completes it. */
    private final PrintOrder order = ConfirmOrderActivity.printOrder;
    /**
     * Created on the first showInputDialog call and reused for both name and phone, so it stays
     * null until then; onPause and onResume check for that.
     */
    private InputDialog inputDialog;
    /**
     * Tells the shared dialog which field it is editing; shippingName and shippingPhone set it
     * before showing the dialog, and checkInputTitle, onInputError and onInputConfirmed branch on
     * it.
     */
    private int inputMode;
    private static final int INPUT_TYPE_NAME = 1;
    private static final int INPUT_TYPE_PHONE = 2;
    /**
     * onActivityResult only handles results that come back with this code.
     */
    private static final int REQUEST_SHIPPING_ADDRESS = 1;
    /**
     * Latest division code, loaded from Prefs at start and replaced by each address result.
     */
    private String cityCode;
    /**
     * Set from cityCode only when validateShippingInfo passes, and then sent as the city of the
     * price request.
     */
    private String submitCityCode;
    /**
     * The trailing $ means only a name that ends with one of the listed suffixes matches.
     */
    private static final String HONORIFIC_PATTERN = "(先生|女士|小姐|大姐|大哥|阿姨|叔叔|同学)$";

    @OnClick(R.id.Delivery_btn_sure)
    void goToConfirmOrder() {
        if (orderType == 100) {  // 邮寄
            // validateShippingInfo returns true after showing a toast for the first missing field,
            // so this return stops the submission.
            if (validateShippingInfo()) return;

            String name = order.getUserName().trim();
            Pattern s = Pattern.compile(HONORIFIC_PATTERN);
            if (s.matcher(name).find()) {
                showChangeNameDialog();
                return;
            }

            // Any character outside U+4E00 to U+9FBB, including spaces, digits and Latin letters,
            // makes find() succeed.
            Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fbb]");
            Matcher p = pattern.matcher(name);
            if (p.find()) {
                showNameCheckDialog();
                return;
            }
        }
        // Other order types reach this line without any of the checks above.
        saveContactAndSubmit();
    }

    /**
     * Saving name and phone lets loadSavedAddress prefill them on the next visit; the name-check
     * dialog's positive button also ends here.
     */
    private void saveContactAndSubmit() {
        Prefs.putString("name", order.getUserName());
        Prefs.putString("number", order.getUserPhone());
        requestPrintingPrice(submitCityCode);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_delivery_select;
    }

    /**
     * Loads the current field text and a validator into the dialog only when the prompt matches
     * the mode's expected prompt: DialogCallback for the name, PhoneInputValidator for the phone.
     */
    private void checkInputTitle(String inputPromptText) {
        switch (inputMode) {
            case INPUT_TYPE_NAME:
                if (inputPromptText.equals(getString(R.string.input_name))) {
                    configureInputDialog(tvExpressName.getText().toString(), INPUT_TYPE_NAME, new DialogCallback());
                }
                break;
            case INPUT_TYPE_PHONE:
                if (inputPromptText.equals(getString(R.string.input_phone))) {
                    configureInputDialog(tvExpressPhone.getText().toString(), INPUT_TYPE_PHONE, new PhoneInputValidator());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHIPPING_ADDRESS && data != null) {
            applyAddressResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When checkAppState fails, the order and views are left unfilled.
        if (!checkAppState()) {
            return;
        }

        loadSavedAddress();
        setTitleText(getString(R.string.delivery_mode));
        // Puts the drawable from getDrawable(R.drawable.info, R.color.Primary) to the right of the
        // shipping guide text.
        shippingGuide.setCompoundDrawablesWithIntrinsicBounds(
                null, null, getDrawable(R.drawable.info, R.color.Primary), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputDialog != null) {
            inputDialog.pause();
        }
    }

    @Override
    protected void onResume() {
        if (inputDialog != null) {
            inputDialog.resume();
        }
        super.onResume();
    }

    private void loadSavedAddress() {
        // newOrder resets the shared order before it is refilled; the card number comes from the
        // launching intent's CARD_NUMBER extra.
        order.newOrder();
        order.setText(getIntent().getStringExtra("CARD_NUMBER"));
        ivPreview.setImageBitmap(BitmapCache.instance.getBitmap());
        final String userName = Prefs.getString("name");
        cityCode = Prefs.getString("city_code");
        order.setDivisionCode(cityCode);
        tvExpressName.setText(userName);
        order.setUserName(userName);
        final String userPhone = Prefs.getString("number");
        tvExpressPhone.setText(userPhone);
        order.setUserPhone(userPhone);
        // The address is restored only when a city code was saved. The view shows the joined
        // complete_address, while the order gets only the detail part, as in applyAddressResult.
        if (!cityCode.isEmpty()) {
            tvExpressAddress.setText(Prefs.getString("complete_address"));
            order.setUserAddress(Prefs.getString("address"));
        }
    }

    /**
     * Checks name, phone and address in that order and toasts the first empty one, returning true.
     * Only when all three are present is cityCode copied into submitCityCode and false returned.
     */
    private boolean validateShippingInfo() {
        if (order.getUserName().isEmpty()) {
            Toasts.showShort(getString(R.string.confirm_order_input_over_tips_1));
            return true;
        }

        if (order.getUserPhone().isEmpty()) {
            Toasts.showShort(getString(R.string.confirm_order_input_over_tips_2));
            return true;
        }

        if (order.getUserAddress().isEmpty()) {
            Toasts.showShort(getString(R.string.confirm_order_input_over_tips_3));
            return true;
        }
        submitCityCode = cityCode;
        return false;
    }

    private void showChangeNameDialog() {
        showDialog(getString(R.string.change_user_name),
                getString(R.string.change_user_name_message));
    }

    private void showNameCheckDialog() {
        // The negative button just closes the dialog; the positive one submits even though the
        // name has non-ideograph characters.
        new ConfirmDialog.Builder(getContext())
                .setTitle(getString(R.string.check_name))
                .setMessage(getString(R.string.check_name_message))
                .setNegativeButton(getString(R.string.back_to_check), null)
                .setPositiveButton(getString(R.string.go_on), () -> saveContactAndSubmit())
                .create()
                .show();
    }

    @OnClick(R.id.Delivery_tv_express_name)
    void shippingName() {
        inputMode = INPUT_TYPE_NAME;
        showInputDialog(getString(R.string.input_name),
                getString(android.R.string.cancel),
                getString(android.R.string.ok));
    }

    @OnClick(R.id.Delivery_tv_express_phone)
    void shippingPhone() {
        inputMode = INPUT_TYPE_PHONE;
        showInputDialog(getString(R.string.input_phone),
                getString(android.R.string.cancel),
                getString(android.R.string.ok));
    }

    @OnClick(R.id.shipping_guide)
    void shippingGuide() {
        showUrl("https://docs.example/app/docs/shipping.html");
    }

    @OnClick(R.id.Delivery_tv_express_address)
    void shippingAddress() {
        // The chosen address comes back through onActivityResult under REQUEST_SHIPPING_ADDRESS.
        startActivityForResult(new Intent(this, InputAddressActivity.class), REQUEST_SHIPPING_ADDRESS);
    }

    /**
     * The listener is set once, at creation. Each call then shows the dialog, sets its prompt and
     * button texts, and lets checkInputTitle load the current value and validator.
     */
    private void showInputDialog(String message, String cancel, String confirm) {
        if (inputDialog == null) {
            inputDialog = new InputDialog(this);
            inputDialog.setListener(this);
        }
        inputDialog.show();
        inputDialog.setContent(message, cancel, confirm);
        checkInputTitle(message);
    }

    private void applyAddressResult(Intent data) {
        final String province = data.getStringExtra("province");
        final String city = data.getStringExtra("city");
        final String county = data.getStringExtra("county");
        final String detail = data.getStringExtra("address");
        cityCode = data.getStringExtra("city_code");
        // Empty parts and parts equal to the level above are skipped. For example, province "P",
        // city "P", county "C" and detail "D" give "P C D".
        StringBuilder buffer = new StringBuilder(province);
        if (!city.isEmpty() && !city.equals(province)) {
            buffer.append(" ").append(city);
        }
        if (!county.isEmpty() && !county.equals(city)) {
            buffer.append(" ").append(county);
        }
        String completeAddress = buffer.append(" ").append(detail).toString();
        // The order keeps only the detail, while Prefs stores both the joined and the detail form,
        // so loadSavedAddress can restore the view and the order separately.
        order.setUserAddress(detail);
        order.setDivisionCode(cityCode);
        Prefs.putString("complete_address", completeAddress);
        Prefs.putString("address", detail);
        Prefs.putString("city_code", cityCode);
        tvExpressAddress.setText(completeAddress);
    }

    public void requestPrintingPrice(final String city) {
        // The order's division code is set to the submitted city before the request, and the price
        // is asked for the current spec id and that city.
        order.setDivisionCode(city);
        showLoading(getString(R.string.loading), false);
        // The response passes through ResultMapper and RxSchedulers.applySchedulers before
        // reaching PrintingPriceSubscriber, which gets this activity and the composite disposable.
        super.networkService.getPrintingPrice(getCurrentSpec().getId(), city)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new PrintingPriceSubscriber(this, getCompositeDisposable()));
    }

    /**
     * When orderType is 100 and the price has no shipping price, only a toast is shown and the
     * screen stays. Otherwise ConfirmOrderActivity starts with orderType and the price. The
     * loading view is hidden in both cases.
     */
    void startConfirmOrder(PrintingPrice discount) {
        Intent intent = new Intent(this, ConfirmOrderActivity.class)
                .putExtra("orderType", orderType)
                .putExtra("discount", discount);
        if (orderType == 100 && discount.getPriceShipping() == null) {
            Toasts.showShort(getString(R.string.no_express_tips));
        } else {
            start(intent);
        }
        hideLoading();
    }

    private void configureInputDialog(String content, int type, InputValidator inputValidator) {
        inputDialog.setInputText(content);
        inputDialog.setInputType(type);
        inputDialog.setValidator(inputValidator);
    }

    @Override
    public void onInputError(TextInputLayout inputLayout) {
        switch (inputMode) {
            case INPUT_TYPE_NAME:
                inputLayout.setError(getString(R.string.input_name));
                break;
            case INPUT_TYPE_PHONE:
                inputLayout.setError(getString(R.string.please_input_availability_phone_num));
                break;
            default:
                break;
        }
    }

    @Override
    public void onInputConfirmed(String inputContent) {
        switch (inputMode) {
            case INPUT_TYPE_NAME:
                tvExpressName.setText(inputContent);
                order.setUserName(inputContent);
                break;
            case INPUT_TYPE_PHONE:
                tvExpressPhone.setText(inputContent);
                order.setUserPhone(inputContent);
                break;
            default:
                break;
        }
    }
}
