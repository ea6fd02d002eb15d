/*
 * Fetches the hot specs and keeps only those that can be printed. They are listed by name and size
 * text. Tapping a row opens SpecDetailActivity with that spec. The hint line reports an empty list
 * or a failed request.
 */
package com.cymezo.idpicture.ui.activity.background

import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity

/**
 * Printing photos: the popular specs the server prints; choosing one opens its detail, where the
 * photo is made and then ordered as prints.
 */
class QuickPrintActivity : BaseActivity2() {

    /**
     * This list is the adapter's source, in the same order, so a row position indexes the spec
     * directly.
     */
    private val specs = ArrayList<PhotoSpec>()

    override fun getLayoutId(): Int = R.layout.activity_spec_choose

    override fun initData() {
        setPageTitle(getString(R.string.tool_quick_print))
        val list = findViewById<ListView>(R.id.list)
        // Before the request returns the list has no adapter, so no row can be tapped.
        list.setOnItemClickListener { _, _, position, _ ->
            startPage(Intent(this, SpecDetailActivity::class.java).putExtra("SPEC", specs[position]))
        }
        compositeDisposable.add(networkService().getHotSpecs()
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ json ->
                specs.clear()
                // Specs without canPrint are dropped here, so they are never listed or opened.
                specs.addAll(gson.fromJson(json["specs"], Array<PhotoSpec>::class.java).filter { it.canPrint })
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, specs.map { "${it.name}  ${it.sizeText}" })
                findViewById<TextView>(R.id.hint).setText(if (specs.isEmpty()) R.string.tool_no_spec else R.string.tool_quick_print_hint)
            }, {
                // On failure only the hint changes, and the list stays empty.
                findViewById<TextView>(R.id.hint).text = RxSchedulers.getErrorMessage(it)
            }))
    }
}
