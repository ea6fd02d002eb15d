package com.cymezo.idpicture.ui.activity.inputaddress

import com.cymezo.idpicture.base.BasePresenter
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable

/**
 * Loads the administrative divisions ({code: {name, subdivisions: {code: {name, subdivisions}}}})
 * and serves the province, city and county names and codes for the cascading spinners.
 */
class AddressPresenter : BasePresenter<AddressView>() {

    private var divisions: JsonObject? = null
    private var fetch: Disposable? = null
    private var cities: JsonObject = JsonObject()
    private var counties: JsonObject = JsonObject()

    val provinceNames = mutableListOf<String>()
    val provinceCodes = mutableListOf<String>()
    val cityNames = mutableListOf<String>()
    val cityCodes = mutableListOf<String>()
    val countyNames = mutableListOf<String>()
    val countyCodes = mutableListOf<String>()

    fun loadDivisions() {
        val v = view ?: return
        fetch = v.networkService.getDivisions()
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({
                divisions = it
                view?.onDivisionsLoaded()
            }, {
                view?.onError()
            })
        fetch?.let { compositeDisposable.add(it) }
    }

    /** Gives up loading: the screen cannot offer any division then. */
    fun cancelFetch() {
        fetch?.dispose()
        view?.onDivisionsFailed()
    }

    /** A saved code, or "" when none was saved. */
    fun resolveCode(saved: String?): String = saved ?: ""

    fun loadProvinces() = fill(divisions ?: JsonObject(), provinceNames, provinceCodes)

    /** Cities of the province at index in provinceCodes. */
    fun loadCities(index: Int) {
        cities = subdivisions(divisions, provinceCodes[index])
        fill(cities, cityNames, cityCodes)
        counties = JsonObject()
        fill(counties, countyNames, countyCodes)
    }

    /** Counties of the city at index in cityCodes. */
    fun loadCounties(index: Int) {
        counties = subdivisions(cities, cityCodes[index])
        fill(counties, countyNames, countyCodes)
    }

    private fun subdivisions(parent: JsonObject?, code: String): JsonObject =
        parent?.getAsJsonObject(code)?.getAsJsonObject("subdivisions") ?: JsonObject()

    private fun fill(level: JsonObject, names: MutableList<String>, codes: MutableList<String>) {
        names.clear()
        codes.clear()
        for ((code, division) in level.entrySet()) {
            codes.add(code)
            names.add(division.asJsonObject.get("name").asString)
        }
    }
}
