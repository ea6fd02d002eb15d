/*
 * Loads the visa specs with searchSpec, fills a plain text list with each spec's name and size,
 * and opens VisaDetailActivity with the tapped spec as the "SPEC" extra.
 */
package com.cymezo.idpicture.ui.activity.city

import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2

/**
 * The visa photo specs, one a country, as the server finds them by "签证"; choosing one opens the
 * visa photo screen with it.
 */
class CountryActivity : BaseActivity2() {

    /**
     * Holds the specs in row order, so a row's position indexes its spec directly.
     */
    private val specs = ArrayList<PhotoSpec>()

    override fun getLayoutId(): Int = R.layout.activity_spec_choose

    override fun initData() {
        setPageTitle(getString(R.string.tool_visa))
        val list = findViewById<ListView>(R.id.list)
        list.setOnItemClickListener { _, _, position, _ ->
            startPage(Intent(this, VisaDetailActivity::class.java).putExtra("SPEC", specs[position]))
        }
        compositeDisposable.add(networkService().searchSpec(getString(R.string.visa_search), null)
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ json ->
                specs.clear()
                // The reply's "list" member is parsed as a PhotoSpec array and replaces any
                // earlier specs.
                specs.addAll(gson.fromJson(json["list"], Array<PhotoSpec>::class.java))
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, specs.map { "${it.name}  ${it.sizeText}" })
                // The hint asks the user to choose a spec, or says none was found when the list is
                // empty; on failure it shows the error text instead.
                findViewById<TextView>(R.id.hint).setText(if (specs.isEmpty()) R.string.tool_no_spec else R.string.visa_choose)
            }, {
                findViewById<TextView>(R.id.hint).text = RxSchedulers.getErrorMessage(it)
            }))
    }
}
