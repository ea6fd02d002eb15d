/*
 * Lets the user pick a province, city and county from three linked spinners and type a street,
 * then returns the combined address to the caller. The last saved spinner positions and street
 * text are restored from AccountUtils when the screen opens. Each province selection refills the
 * city spinner, and each city selection refills the county spinner; the listeners are installed
 * inside one another. firstLoad limits restoring the saved positions to the first pass through
 * this chain, and onSubmit validates, saves and returns the result.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.SimpleItemSelectedListener;
import com.cymezo.idpicture.constant.AddressData;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.util.AccountUtils;
import com.cymezo.idpicture.util.SimpleTextWatcher;

public class InputAddressActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_input_address);
    }
    @BindView(R.id.Input_Address_et_street) EditText etAddress;
    @BindView(R.id.Input_Address_spinner1) Spinner provinceSpinner;
    @BindView(R.id.Input_Address_spinner2) Spinner citySpinner;
    @BindView(R.id.Input_Address_spinner3) Spinner countySpinner;
    /**
     * Positions in the three spinners: restored from storage at start, updated by the selection
     * listeners and saved by saveAddressCache.
     */
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    /**
     * True until the county spinner has been filled once. While it is true, filling a spinner
     * moves it to the saved position; later fills leave the new adapter's default selection.
     */
    private boolean firstLoad = true;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String countyName;
    /**
     * Province, city and county names placed in front of the street on submit. It stays empty
     * until a county is selected, so a submit before that sends only the street.
     */
    private String addressPrefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAddressPickers();
        setTitleText(getString(R.string.Input_Address_Acitivty_title));
    }

    @Override
    protected void setupRightText() {
        setRightText(getString(R.string.save));
    }

    private void setupAddressPickers() {

                // Stored values are narrowed to int before being used as spinner positions.
                provinceIndex = (int) AccountUtils.getInt("province");
                cityIndex = (int) AccountUtils.getInt("city");
                countyIndex = (int) AccountUtils.getInt("county");
                String address = AccountUtils.getString("address");

                etAddress.setText(address);
                // Puts the cursor after the restored text.
                etAddress.setSelection(etAddress.getText().length());

                // Any edit clears the error that onSubmit sets for an empty street.
                etAddress.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        etAddress.setError(null);
                    }
                });

                provinceSpinner.setPrompt("请选择省份");
                final ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(InputAddressActivity.this,
                        R.array.省, R.layout.address_chooser_item);
                adapter1.setDropDownViewResource(R.layout.address_chooser_item2);
                provinceSpinner.setAdapter(adapter1);

                if (firstLoad) {
                    adapter1.notifyDataSetChanged();
                    provinceSpinner.setSelection(provinceIndex);
                }

                provinceSpinner.setOnItemSelectedListener(new SimpleItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        provinceIndex = provinceSpinner.getSelectedItemPosition();
                        provinceName = provinceSpinner.getSelectedItem().toString();
                        citySpinner.setPrompt("请选择城市");
                        // For province 0 the city spinner is filled with a plain setSelection, and
                        // for other provinces with the animated variant. Both move the selection
                        // only while firstLoad is true.
                        if (provinceIndex == 0) {
                            populateSpinner(citySpinner, AddressData.cityArrays[provinceIndex], cityIndex);
                        } else {
                            populateSpinnerSmooth(citySpinner, AddressData.cityArrays[provinceIndex], cityIndex);
                        }

                        citySpinner.setOnItemSelectedListener(new SimpleItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                cityIndex = citySpinner.getSelectedItemPosition();
                                cityName = citySpinner.getSelectedItem().toString();

                                // City codes come from a resource array that runs parallel to the
                                // city names of the same province. cityIndex must be a valid index
                                // into it, or the lookup throws.
                                String[] str =  getResources().getStringArray(AddressData.cityCodeArrays[provinceIndex]);
                                cityCode = str[cityIndex];

                                countySpinner.setPrompt("请选择县区");
                                // The county listener is attached before the county adapter is
                                // set, so it is already in place when the new adapter's selection
                                // is reported.
                                countySpinner.setOnItemSelectedListener(new SimpleItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        countyName = countySpinner.getSelectedItem().toString();
                                        countyIndex = countySpinner.getSelectedItemPosition();
                                        // When the county has the same name as the city, it is not
                                        // repeated: province P, city C and county C give PC, while
                                        // county D gives PCD.
                                        if (cityName.equals(countyName)) {
                                            addressPrefix = provinceName+cityName;
                                        } else {
                                            addressPrefix = provinceName+cityName+countyName;
                                        }
                                    }
                                });

                                // Provinces past the end of countyArrays get no county list. In
                                // that case the county spinner keeps whatever it showed before,
                                // and firstLoad stays true.
                                if (provinceIndex < AddressData.countyArrays.length) {
                                    populateSpinnerSmooth(countySpinner, AddressData.countyArrays[provinceIndex][cityIndex], countyIndex);
                                    firstLoad = false;
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Same as populateSpinner, except that the saved position is applied with animation.
     */
    private void populateSpinnerSmooth(Spinner spinner, int resId, int position) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, resId,
                R.layout.address_chooser_item);
        adapter.setDropDownViewResource(R.layout.address_chooser_item2);
        spinner.setAdapter(adapter);
        if (firstLoad)
            spinner.setSelection(position, true);
    }

    /**
     * Builds an adapter from the string-array resource and selects the given position only while
     * firstLoad is true.
     */
    private void populateSpinner(Spinner spinner, int resId, int position) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, resId,
                R.layout.address_chooser_item);
        adapter.setDropDownViewResource(R.layout.address_chooser_item2);
        spinner.setAdapter(adapter);
        if (firstLoad)
            spinner.setSelection(position);
    }


    @Override
    protected void onSubmit() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etAddress.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        String addressUp = etAddress.getText().toString().trim();
        String address = addressPrefix+addressUp;
        // A blank street is refused: the field shows an error, and nothing is saved or returned.
        if (addressUp.trim().isEmpty()) {
            etAddress.setError(getString(R.string.input_address));
        } else {
            // Only the typed street is cached, not the prefixed address, because the prefix is
            // rebuilt from the restored spinner positions.
            saveAddressCache(addressUp);

            Intent data = new Intent();
            // These extra keys, including provinces and country, must match the keys the receiving
            // screen reads.
            data.putExtra("address", address);
            data.putExtra("provinces", provinceName);
            data.putExtra("city", cityName);
            data.putExtra("country", countyName);
            data.putExtra("address_up", addressUp);
            data.putExtra("city_code", cityCode);
            // Result code 1, not RESULT_OK, so the caller has to test for 1.
            setResult(1, data);
            // Leaves through onBackPressed, so the keyboard is hidden and the result set above
            // goes back with the closing screen.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etAddress.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        super.onBackPressed();
    }

    /**
     * Stores the three spinner positions and the street under the keys that setupAddressPickers
     * reads back.
     */
    private void saveAddressCache(String address) {
        AccountUtils.putInt("province", provinceIndex);
        AccountUtils.putInt("city", cityIndex);
        AccountUtils.putInt("county", countyIndex);
        AccountUtils.putString("address", address);
    }
}
