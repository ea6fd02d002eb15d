/*
 * Wallet screen shown once an account is linked. It shows the balance, how many storages that
 * balance covers and an optional top-up event, and it lets the user rename the account, log out or
 * pay. Wallet JSON comes from the recharge notifier: first from its cached result in
 * onActivityCreated, then from each refresh reported through onResult. The storage price loads
 * separately, and the count appears only when both values are known. A payment starts only after
 * the provision dialog is accepted.
 */
package com.cymezo.idpicture.ui.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.bean.ConnectionResult;
import com.cymezo.idpicture.bean.Purse;
import com.cymezo.idpicture.bean.StoragePrice;
import com.cymezo.idpicture.bean.TopUpEvent;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.pay.PayBillActivity;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.ui.dialog.InputDialog;
import com.cymezo.idpicture.ui.dialog.ProvisionDialog;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.DialogCancelListener;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.RechargeNotifier;

public class RechargeFragment extends BaseFragment implements RechargeNotifier.RechargeListener, ProvisionDialog.ProvisionListener {

	/**
	 * The nickname validator requires length > 1 and < 128, so names of 2 to 127 characters pass.
	 */
	private static final int minNickLength = 1;
	private static final int maxNickLength = 128;

	private final static float minAmount = 0.01f;

	/**
	 * Upper limit for a custom amount; applyTopUpEvent lowers it while an event is shown.
	 */
	private float maxAmount = 1000000f;
	/**
	 * Read each time the custom dialog opens, so the message always shows the current maxAmount.
	 */
	final String getAmountErrorText() {
		return getString(R.string.input_money_error, minAmount, maxAmount);
	}

    /**
     * Both stay null until loaded, and updateStorageCount does nothing until both are set.
     */
    private Long balance;
    private Integer storagePrice;

	@BindView(R.id.wallet_money) TextView walletMoney;
	@BindView(R.id.can_save_count) TextView canSaveCount;
	@BindView(R.id.recharge_money) TextView rechargeMoney;
	@BindView(R.id.can_get_count) TextView canGetCount;
	@BindView(R.id.recharge_hint) TextView rechargeHint;
	@BindView(R.id.RechargeActivity_tv_accountName) TextView tvAccountName;
	@BindView(R.id.recharge_event) View eventLayout;
	private int eventMoney;

	InputDialog inputDialog;

	private ProvisionDialog provisionDialog;
	private int pendingAmount;

	private InputDialog.InputDialogListener amountListener;
	private InputDialog.InputDialogListener nicknameListener;
	private DialogCancelListener cancelListener;

    /**
     * Created once and reused by the nickname and amount flows, so each caller must reset every
     * dialog setting it relies on.
     */
    private void ensureInputDialog() {
        if (inputDialog == null){
            inputDialog = new InputDialog(activity).withCancelable(false);
			inputDialog.setupWindow();
        }
    }

    /**
     * Unparsable input fails. For example, "0.005" is below minAmount and fails, while "20" passes
     * as long as maxAmount is at least 20.
     */
    boolean isValidAmount(String input){
        try {
			double amount = Double.parseDouble(input);
			return amount >= minAmount && amount <= maxAmount;
        }catch (NumberFormatException e){
            return false;
        }
    }

	private RechargeHolderFragment holderFragment;

	private void loadStoragePrice(){
		// Errors go to ErrorHandler and leave storagePrice null, so the storage count is never
		// filled in. The subscription is added to the fragment's composite disposable.
		getCompositeDisposable().add(getNetworkService().getStoragePrice(null)
				.map(new ResultMapper<>())
				.compose(RxSchedulers.ioMain())
				.subscribe(this::onStoragePriceLoaded, ErrorHandler::handle));
	}

	static RechargeFragment newInstance(){
		return new RechargeFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateView(inflater, container, R.layout.fragment_recharge);

		rechargeNotifier.get().addListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume registers with the notifier again, since onPause removed the listener, and
		// asks for fresh wallet data.
		refreshWallet();
	}

	@Override
	public void onPause() {
		super.onPause();
		rechargeNotifier.get().removeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		provisionDialog = new ProvisionDialog(activity);

		// Shows the notifier's last known result at once, before any refresh answers; a null cache
		// leaves the views as inflated.
		updateWalletFromJson(rechargeNotifier.get().getCachedResult());

		adjustTextSizes();

		loadStoragePrice();
	}

	@Override
	public void onSessionInvalid() {
        holderFragment.showLoginFragment();
    }

	@Override
	public void onNeedLogin() {
		holderFragment.showLoginFragment();
	}

	void setHolderFragment(RechargeHolderFragment holderFragment){
		this.holderFragment = holderFragment;
	}

	private void onStoragePriceLoaded(StoragePrice data) {
        storagePrice = data.getPrice();
        updateStorageCount();
    }

	private void adjustTextSizes() {
		CacheUtils.setAutoSizeText(walletMoney,12,48);
		CacheUtils.setAutoSizeText(canGetCount,12,16);
		CacheUtils.setAutoSizeText(rechargeHint,12,14);
	}

	@Override
	public void onResult(int status, String json) {
		// Only status 0 carries wallet JSON for this fragment; other statuses are ignored here.
		if (status == 0){
			updateWalletFromJson(json);
		}
	}

	@Override public void onLoadFailed() {

	}

    private void updateWalletFromJson(String json) {
        if (json == null) return;

        ConnectionResult result = gson.fromJson(json, ConnectionResult.class);
        Purse purse = result.getPurse();
        // A result without a purse changes nothing, so earlier values stay on screen.
        if (purse == null){
            return;
        }

        balance = purse.getBalance();
        walletMoney.setText(DateFormatter.formatBalance(balance));

        tvAccountName.setText(purse.getNickname());

        // balance must be stored first, because the count divides it by the price.
        updateStorageCount();
        applyTopUpEvent(result.getEvent());
    }

    private void applyTopUpEvent(TopUpEvent topUpEvent) {
        if (topUpEvent == null || topUpEvent.getValue() == null){
            eventLayout.setVisibility(View.GONE);
            return;
        }

        Integer value = topUpEvent.getValue();
        eventMoney = value;
        rechargeMoney.setText(getString(R.string.yuan_with_simbol, DateFormatter.formatPrice(value, false)));
        canGetCount.setText(topUpEvent.getMessage());
        rechargeHint.setText(topUpEvent.getHint());

        eventLayout.setVisibility(View.VISIBLE);
        eventLayout.setBackground(AppCompatResources.getDrawable(activity, R.drawable.recharge_event_background));

        // Caps custom amounts just below the event value divided by 100. For example, a value of
        // 5000 gives (5000 - 1) / 100 = 49.99.
        maxAmount = (value - 1) / 100f;
    }

    private void updateStorageCount() {
        if (storagePrice == null || balance == null) return;

        // Integer division: a balance of 1000 and a price of 300 give 3. A count of 0 shows the
        // recharge prompt instead.
        int count = (int) (balance / storagePrice);
        if (count > 0){
            canSaveCount.setText(getString(R.string.can_save_count, count));
        } else {
            canSaveCount.setText(R.string.please_recharge);
        }
    }

    private void startPayment(int money) {
        rechargeNotifier.get().setNeedRefresh(true);
        Intent intent = new Intent(activity, PayBillActivity.class);
        intent.putExtra("order_from", 3);
        intent.putExtra("recharge_money", money);
        // Started on the activity, so the result under request code 1000 goes to the activity's
        // onActivityResult, not to this fragment.
        activity.startActivityForResult(intent, 1000);
    }

    void showProvisionDialog(int money) {
        // Stored before showing the dialog, because onProvisionResult receives only a boolean and
        // reads the amount from here.
        pendingAmount = money;
        provisionDialog.setListener(this);
        provisionDialog.show();
    }

	@OnClick(R.id.RechargeActivity_tv_accountName) void changeNickname() {
		ensureInputDialog();

        if (nicknameListener == null){
            nicknameListener = new NicknameInputListener(this);
        }

		inputDialog.setInputDialogListener(nicknameListener);
		inputDialog.show();
        // Set after show, together with texts, input type and unit. All of these are reset here
        // because onCustomize may have changed them on the shared dialog.
        inputDialog.setValidator(text -> {
            int length = text.length();
            return length > minNickLength && length < maxNickLength;
        });
		inputDialog.setTexts(getString(R.string.input_nickname), getString(android.R.string.cancel), getString(android.R.string.ok));
		inputDialog.clearInput();
		inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
		inputDialog.setUnit("");
        // Removes the live validator that onCustomize installs, so the amount flow's live check
        // does not run on nickname input.
        inputDialog.setLiveValidator(null);
	}

	@OnClick(R.id.RechargeActivity_btn_logout) void logout() {
		new ConfirmDialog.Builder(getContext())
				.setMessage(getString(R.string.confirm_cancel_connection))
				.setPositiveButton(null, () -> {
					// Registers again before logging out so the notifier's answer reaches this
					// fragment. onNeedLogin or onSessionInvalid then sends the holder to the login
					// screen.
					rechargeNotifier.get().addListener(this);
					rechargeNotifier.get().logout();
				})
				.build().show();
	}

	@OnClick(R.id.recharge_event) void onRechargeEvent(){
		showProvisionDialog(eventMoney);
	}

	@OnClick(R.id.customize) void onCustomize(){
		ensureInputDialog();
        if (amountListener == null){
            amountListener = new AmountInputListener(this);
        }
        if (cancelListener == null){
            cancelListener = new CustomizeCancelListener(this);
        }
		inputDialog.setInputDialogListener(amountListener);
		inputDialog.show();
		inputDialog.setValidator(this::isValidAmount);
		inputDialog.setTexts(getAmountErrorText(),getString(android.R.string.cancel),getString(android.R.string.ok));
		inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		inputDialog.clearInput();
		inputDialog.setHint(getString(R.string.recharge_input_hint));
		inputDialog.setUnit(getString(R.string.yuan_simbol));
        inputDialog.setLiveValidator(cancelListener);
		inputDialog.setValidator(cancelListener);
	}

	@Override
	public void onProvisionResult(boolean result) {
		// Declining the provisions starts no payment; pendingAmount keeps its value until the next
		// dialog overwrites it.
		if (result){
			startPayment(pendingAmount);
		}
	}

	void submitNickname(String nickname) {
		rechargeNotifier.get().putNickname(nickname);
	}

	void refreshWallet() {
        rechargeNotifier.get().addListener(this);
		rechargeNotifier.get().setNeedRefresh(true);
        // With no attached activity or no login, no request is made and the refresh flag stays
        // true. Otherwise the flag is cleared right after the request starts.
        if (activity != null && rechargeNotifier.get().isLoggedIn()) {
            rechargeNotifier.get().refresh();
			rechargeNotifier.get().setNeedRefresh(false);
        }
	}
}
