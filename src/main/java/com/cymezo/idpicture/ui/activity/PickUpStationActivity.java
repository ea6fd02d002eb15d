/*
 * Lets the user choose a pickup station by province, then city, then station. The province-to-city
 * table comes from AppCache or, failing that, from the network, and is cached in AppCache for
 * later visits. Choosing a province fills the city spinner, and choosing a city fetches that
 * city's stations by division code. Stations are sorted nearest first and shown in the adapter.
 * Tapping a station copies its details into the shared PickupStationSelection, sets result 2 and
 * leaves.
 */
package com.cymezo.idpicture.ui.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.PickupStationAdapter;
import com.cymezo.idpicture.adapter.SimpleItemSelectedListener;
import com.cymezo.idpicture.adapter.StringSpinnerAdapter;
import com.cymezo.idpicture.bean.order.PickupStation;
import com.cymezo.idpicture.bean.pickup_station.PickupStationResponse;
import com.cymezo.idpicture.bean.pickup_station.PickupStationSelection;
import com.cymezo.idpicture.bean.PickupPreferences;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.AppCache;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PickUpStationActivity extends BaseActivity implements PickupStationAdapter.OnStationSelectedListener {
    @BindView(R.id.PickUpStation_rv_list)
    RecyclerView rvList;
    @BindView(R.id.PickUpStation_province_spinner)
    Spinner spinnerProvince;
    @BindView(R.id.PickUpStation_city_spinner)
    Spinner spinnerCity;

    /**
     * Names currently chosen in the spinners; onStationSelected copies them into the selection, so
     * they must match the city whose stations are listed.
     */
    private String province = null;
    private String city = null;
    /**
     * Province name mapped to (city name -> city division code); both levels are sorted TreeMaps
     * once parsed here, and null means not loaded yet.
     */
    private Map<String, Map<String, String>> provinceCity = null;
    private PickupStationAdapter adapter;
    /**
     * The same list object the adapter was built with, so it is refilled with clear/addAll and
     * never reassigned.
     */
    private ArrayList<PickupStation> stationList;
    /**
     * Raw station list from the latest response, which is sorted and then copied into stationList.
     */
    private ArrayList<PickupStation> allList;
    /**
     * Shared selection singleton: it keeps an earlier choice and receives the new one.
     */
    private PickupStationSelection selectedStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they hold values before any base-class
        // setup runs.
        selectedStation = PickupStationSelection.PICKUP_INSTANCE;
        provinceCity = AppCache.provinceCities;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because restore and the fetch callbacks use the spinners and
        // the adapter.
        loadData();
        setTitle(getString(R.string.select_pickup_station));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pickup_station;
    }

    @Override
    protected void initView() {
        stationList = new ArrayList<>();
        allList = new ArrayList<>();
        adapter = new PickupStationAdapter(this, stationList);
        adapter.setOnStationSelectedListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    private void sort(ArrayList<PickupStation> stations) {
        // Ascending by getDistance, so the nearest station comes first; equal distances keep their
        // order because the sort is stable.
        Collections.sort(stations, (station1, station2) -> {
            return Double.compare(station1.getDistance(), station2.getDistance());
        });
    }

    private void restore() {
        hideLoading();
        readCity();
    }

    private void readCity() {
        // A null table leaves the spinners empty; an empty table means no supported province, so
        // the screen shows a toast and closes.
        if (provinceCity != null) {
            Set<String> provinceSet = provinceCity.keySet();
            if (provinceSet.isEmpty()) {
                Toasts.show(getString(R.string.pickUp_get_fail));
                onBackPressed();
            } else {
                // 将省名字存到list中
                ArrayList<String> _provinceList = new ArrayList<>();
                _provinceList.addAll(provinceSet);

                String defaultCity;
                String defaultProvince;
                // Chooses the default province and city in this order: the selection made earlier
                // in this session, then the stored last pickup, then the first province with no
                // default city.
                if (!selectedStation.isLocationEmpty()) {     // 如果是第二次选择，使用上次选择的省和城市
                    defaultProvince = selectedStation.getProvince();
                    defaultCity = selectedStation.getCity();
                    populate(_provinceList, defaultProvince, defaultCity);
                } else {
                    if (PickupPreferences.INSTANCE.hasLastPickup()) {  // 如果有上次使用自取，使用上一次自取的省和城市
                        defaultProvince = PickupPreferences.INSTANCE.getLastProvince();
                        defaultCity = PickupPreferences.INSTANCE.getLastCity();
                        populate(_provinceList, defaultProvince, defaultCity);
                    } else {
                        if (_provinceList.size() <= 0)
                            return;
                        populate(_provinceList, _provinceList.get(0), "");
                    }
                }
            }
        }
    }

    private void populate(ArrayList<String> provinceList, String defaultProvince, String defaultCity) {
        if (null != defaultProvince && !defaultProvince.isEmpty()) {
            // 获取上次选择的省的index
            int selectIndex = Math.max(0, provinceList.indexOf(defaultProvince));
            // 设置省份默认选项
            setupSpinner(spinnerProvince, provinceList, selectIndex);
            // 设置获取上次的城市item选项
            spinnerProvince.setOnItemSelectedListener(new SimpleItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Each time a province is chosen, its cities are rebuilt and defaultCity is
                    // applied again; if it is not in the list, index 0 is used.
                    province = provinceList.get(pos);
                    ArrayList<String> cityList = getCityNames(provinceList, pos);
                    Map<String, String> codeMap = getCityMap(provinceList, pos);
                    // 获取上次选择的城市的index
                    int selectIndex = 0;
                    // 仅当上次选择城市存在,
                    if (!defaultCity.isEmpty()) {
                        selectIndex = Math.max(0, cityList.indexOf(defaultCity));
                    }
                    // 设置默认城市
                    setupSpinner(spinnerCity, cityList, selectIndex);
                    // Choosing a city, including the initial selection, triggers a station fetch
                    // for that city's code.
                    spinnerCity.setOnItemSelectedListener(new SimpleItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                            city = cityList.get(pos);
                            // codeMap maps display name to division code, e.g. a city name key
                            // returns the code that parseProvinces stored for it.
                            String cityCode = codeMap.get(cityList.get(pos));
                            fetchStations(cityCode);
                        }
                    });
                }
            });
        } else {
            Toasts.show(getString(R.string.input_province_error));
        }
    }

    private Map<String, String> getCityMap(ArrayList<String> provinceList, int index) {

        return provinceCity.get(provinceList.get(index));
    }

    private ArrayList<String> getCityNames(ArrayList<String> provinceList, int index) {
        ArrayList<String> listData = new ArrayList<>();
        // A new list of the province's city names, in the TreeMap's collated order.
        listData.addAll(getCityMap(provinceList, index).keySet());
        return listData;
    }

    private void setupSpinner(Spinner spinner, ArrayList<String> data, int index) {
        // A new adapter each call replaces any previous list on the spinner.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this, data);
        spinner.setAdapter(adapter);
        spinner.setSelection(index);
    }

    private void loadData() {
        if (provinceCity == null) {
            fetchProvinces();
        } else {
            restore();
        }
    }

    private void fetchProvinces() {
        showLoading(getString(R.string.get_support_province_city), false);
        getCompositeDisposable().add(getNetworkService().getPickupStationDivisions()
                .map(new ResultMapper<>())
                .compose(RxSchedulers.<JsonObject>applySchedulers())
                .subscribe(this::onProvincesLoaded, this::onFetchError));
    }

    final void onProvincesLoaded(JsonObject response) {
        try {
            JSONObject json = new JSONObject(response.toString());
            // Stored both here and in AppCache, so a later visit goes straight to restore without
            // a request.
            provinceCity = AppCache.provinceCities = parseProvinces(json);
            restore();
        } catch (JSONException e) {
            onError(e);
        }
    }

    private Map<String, Map<String, String>> parseProvinces(JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        // Keys are ordered with the Simplified Chinese collator, which sets the order shown in the
        // spinners; a duplicate name overwrites the earlier entry.
        Map<String, Map<String, String>> pc = new TreeMap<>(Collator.getInstance(Locale.SIMPLIFIED_CHINESE));
        while (keys.hasNext()) {
            // Expects each top-level value to be an object with "name" and "subdivisions"; a
            // missing field throws JSONException, which onProvincesLoaded sends to onError.
            JSONObject pjson = json.getJSONObject(String.valueOf(keys.next()));
            String key = pjson.getString("name");
            Iterator<String> cityIterator = pjson.getJSONObject("subdivisions").keys();
            Map<String, String> cityMap = new TreeMap<>(Collator.getInstance(Locale.SIMPLIFIED_CHINESE));
            while (cityIterator.hasNext()) {
                String name = String.valueOf(cityIterator.next());
                // The map is stored as name -> code, the reverse of the JSON, because the spinner
                // yields names and the request needs codes.
                cityMap.put(pjson.getJSONObject("subdivisions").getJSONObject(name).getString("name"), name);
            }
            pc.put(key, cityMap);
        }
        return pc;
    }

    private void fetchStations(String divisionCode) {
        showLoading(getString(R.string.loading_pickup_station), false);
        getCompositeDisposable().add(getNetworkService().getPickupStations(divisionCode)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.<PickupStationResponse>applySchedulers())
                .subscribe(this::onStationsLoaded, this::onFetchError));
    }

    final void onStationsLoaded(PickupStationResponse response) {
        // Each response replaces the whole list, so stations from the previously chosen city do
        // not remain.
        allList.clear();
        allList.addAll(response.getStations());
        updateStationList();
    }

    final void onFetchError(Throwable t) {
        onError(t);
    }

    private void onError(Throwable t) {
        ErrorHandler.handle(t);
        hideLoading();
    }

    private void updateStationList() {
        sort(allList);
        stationList.clear();
        stationList.addAll(allList);
        hideLoading();
        adapter.notifyDataSetChanged();            // 填充数据
        // Highlights the earlier choice when the refreshed list still contains it.
        if (!selectedStation.isStationEmpty())
            adapter.selectStationById(selectedStation.getSelectedId());       // 高亮选中项
    }

    @Override
    public void onStationSelected(int position) {   // 选定自取站
        // position indexes stationList, the list the adapter displays.
        PickupStation station = stationList.get(position);
        selectedStation.setProvince(province);
        selectedStation.setCity(city);
        // ":00" is appended to the raw openFrom and openUntil values; the close times are copied
        // unchanged.
        selectedStation.setOpenFrom(station.openFrom() + ":00");
        selectedStation.setOpenUntil(station.openUntil() + ":00");
        selectedStation.setStationId(station.getId());
        selectedStation.setRegion(station.getRegion());
        selectedStation.setDivisionCode(station.getDivisionCode());
        selectedStation.setProcessWindowHours(station.getProcessWindowHours());
        selectedStation.setCloseFrom(station.getCloseFrom());
        selectedStation.setCloseUntil(station.getCloseUntil());
        // Result code 2 tells the caller that PICKUP_INSTANCE now holds a new station.
        setResult(2);
        onBackPressed();
    }
}
