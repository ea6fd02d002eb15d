/*
 * Lets the user pick a province, city and county from three chained spinners and type a street
 * address, then returns these as an activity result and stores the street and code in Prefs.
 * onCreate creates an AddressPresenter and asks it for divisions. On success, initAddressFields
 * prefills the street and stored code, fills the province spinner and preselects the stored
 * province. loadCities either fills the city spinner or, when the presenter holds no cities,
 * treats the province as the last level. The save menu is enabled only while addressFilled and
 * cityLoaded are both true, and onInitData writes the result and closes the screen.
 */
package com.cymezo.idpicture.ui.activity.inputaddress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.Prefs;

import java.util.Collections;
import java.util.List;

public class InputAddressActivity extends BaseToolbarActivity implements View.OnClickListener, AddressView {

	AddressPresenter presenter;

	@BindView(R.id.Input_Address_et_street)
	EditText etAddress;
	@BindView(R.id.Input_Address_spinner1)
	Spinner provinceSpinner;
	@BindView(R.id.Input_Address_spinner2)
	Spinner citySpinner;
	@BindView(R.id.Input_Address_spinner3)
	Spinner countySpinner;

	/**
	 * An adapter with no items, set on the city and county spinners to clear them when a province
	 * has no city level.
	 */
	ArrayAdapter<CharSequence> emptyAdapter;

	boolean provinceReady = true;
	/**
	 * Together with addressFilled, this gates the save menu through refreshSaveButton. loadCities
	 * sets it when the chosen province has no cities.
	 */
	boolean cityLoaded = false;
	boolean addressFilled = false;

	String province;
	String city;
	String county;
	/**
	 * The division code written to Prefs and returned as city_code. When a province has no cities,
	 * it holds the province id as text.
	 */
	String cityCode;

	private OnItemSelectListener provinceListener = new ProvinceSelectListener(this);

	private OnItemSelectListener cityListener = new CitySelectListener(this);

	OnItemSelectListener countyListener = new CountySelectListener(this);

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_input_address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		presenter = new AddressPresenter();
		presenter.attachView(this);
		// The result arrives through onDivisionsLoaded, onDivisionsFailed or onError, all of which
		// use this activity's views, so the view is attached first.
		presenter.loadDivisions();

		setTitleText(getString(R.string.input_address_activity_title));

		setHomeIcon(R.drawable.close);

		emptyAdapter = new ArrayAdapter<>(this, R.layout.address_chooser_item, Collections.emptyList());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		presenter.detachView();
	}

	@Override
	public void onError()
	{
		// Retry calls loadDivisions again. The negative button gets a null label and cancels the
		// pending fetch.
		new ConfirmDialog.Builder(this)
				.setMessage(getString(R.string.fetch_division_failed)) // fetch address failed
				.setPositiveButton(getString(R.string.retry), () -> presenter.loadDivisions()) // retry
				.setNegativeButton(null, () -> presenter.cancelFetch())
				.build().show();
	}

	@Override
	public void onDivisionsLoaded()
	{
		initAddressFields();
	}

	@Override
	public void onDivisionsFailed()
	{
		new androidx.appcompat.app.AlertDialog.Builder(this)
				.setMessage(R.string.show_division_failed)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> onBackPressed())
				.create().show();
	}

	/**
	 * If the presenter holds no city names, city and county become empty, cityCode becomes the
	 * province id, both lower spinners are cleared and save may become enabled. Otherwise the city
	 * spinner is filled and an entry is preselected from cityCode.
	 */
	void loadCities(long provinceId)
	{
		if (presenter.getCityNames().isEmpty())
		{
			city = county = "";
			cityLoaded = true;
			cityCode = String.valueOf(provinceId);
			refreshSaveButton();

			citySpinner.setAdapter(emptyAdapter);
			countySpinner.setAdapter(emptyAdapter);
		}
		else
		{
			//level two city
			citySpinner.setOnItemSelectedListener(cityListener);

			citySpinner.setPrompt("请选择城市");
			// Tries the exact stored code first, then its city form. For example, 110105 is tried,
			// then 1101 plus 00, which is 110100. A miss leaves -1, and populateSpinner turns that
			// into position 0, the prompt.
			int selected = presenter.getCityCodes().indexOf(cityCode);
			if (selected == -1)
				selected = presenter.getCityCodes().indexOf(takePrefix(cityCode, 4) + "00");

			populateSpinner(citySpinner, presenter.getCityNames(), presenter.getCityCodes(), selected, "城市");
		}
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(etAddress.getWindowToken(), 0);
	}

	final boolean isAddressNotBlank() { return !etAddress.getText().toString().trim().isEmpty(); }

	private void initAddressFields()
	{
		// resolveCode maps the stored code to the one used for preselection. An empty result skips
		// the province preselection below.
		cityCode = presenter.resolveCode(Prefs.getStringOrEmpty("code"));
		String defaultStreet = Prefs.getStringOrEmpty("address");

		etAddress.setText(defaultStreet);
		// Moves the cursor to the end of the prefilled street.
		etAddress.setSelection(etAddress.getText().length());
		// The watcher is added after setText, so prefilling does not trigger it.
		etAddress.addTextChangedListener(new AddressTextWatcher(this));

		// The initial save-gate value is computed here because the watcher missed the prefill.
		addressFilled = !etAddress.getText().toString().trim().isEmpty();

		provinceSpinner.setPrompt("请选择省份");
		{
			presenter.loadProvinces();
			ArrayAdapter<CharSequence> provinceAdapter = new DivisionAdapter(this, R.layout.address_chooser_item, presenter.getProvinceNames(),
					presenter.getProvinceCodes(), "省份");
			provinceAdapter.setDropDownViewResource(R.layout.address_chooser_item2);
			provinceSpinner.setAdapter(provinceAdapter);
		}
		provinceSpinner.setOnItemSelectedListener(provinceListener);

		if (cityCode.isEmpty()) return;
		// Tries three forms of cityCode: the code itself, its first two characters plus 0000, then
		// its first four plus 00. For example, 320581 tries 320581, 320000, 320500. If all three
		// miss, selected stays -1 and position 0 is chosen.
		int selected = presenter.getProvinceCodes().indexOf(cityCode);
		if (selected == -1)
			selected = presenter.getProvinceCodes().indexOf(takePrefix(cityCode, 2) + "0000");
		if (selected == -1)
			selected = presenter.getProvinceCodes().indexOf(takePrefix(cityCode, 4) + "00");

		// index 0 is the prompt entry
		provinceSpinner.setSelection(selected + 1);
	}

	final void refreshSaveButton()
	{
		setMenuEnabled(addressFilled && cityLoaded);
	}

	/**
	 * Returns the first i characters, or an empty string when the code is empty or shorter than i.
	 * A short code therefore searches for just the suffix, such as 0000.
	 */
	private String takePrefix(String cityCode, int i)
	{
		if (cityCode.isEmpty()) return "";
		if (cityCode.length() < i) return "";
		return cityCode.substring(0, i);
	}

	private void setSpinnerTextColor(AdapterView<?> parent)
	{
		((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.Text_3));
	}

	/**
	 * index is a position in codes. The +1 skips the prompt entry, and passing false selects
	 * without animation.
	 */
	final void populateSpinner(Spinner spinner, List<String> values, List<String> codes, int index, String type)
	{
		ArrayAdapter<CharSequence> adapter = new DivisionAdapter(this, R.layout.address_chooser_item, values, codes, type);
		adapter.setDropDownViewResource(R.layout.address_chooser_item2);
		spinner.setAdapter(adapter);
		spinner.setSelection(index + 1, false);
	}

	@Override
	protected void onInitData()
	{
		// Saves the trimmed street and code for the next prefill, then returns all fields with
		// result code 1 and closes.
		String street = etAddress.getText().toString().trim();
		Prefs.putString("address", street);
		Prefs.putString("code", cityCode);

		Intent intent = new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("county", county);
		intent.putExtra("address", street);
		intent.putExtra("city_code", cityCode);
		setResult(1, intent);
		onBackPressed();
	}

	@Override
	protected void onMenuCreated()
	{
		setMenuTitle(getString(R.string.save));// save
		// Save starts disabled until refreshSaveButton finds both gates true.
		setMenuEnabled(false);
	}

	@Override
	public void onBackPressed()
	{
		// Hides the soft keyboard before finishing so it does not stay open after the screen
		// closes.
		hideKeyboard();
		finish();
	}

	@Override
	public void onClick(View v)
	{
	}

	abstract class OnItemSelectListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}

	}
}
