/*
 * Receives the photo paths and lists the hot specs as name and size text. Tapping a spec makes it
 * the app's current spec. That tap also opens BatchMultiProcessActivity with the photos and a
 * fixed output folder. The hint shows either the photo count or the request error.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import java.io.File

/**
 * The spec a batch of photos ("imgspath") is made to: choosing one makes it the current spec and
 * starts the batch with the photos and the folder the results go to ("path").
 */
class BatchChooseActivity : BaseActivity2() {

    private val specs = ArrayList<PhotoSpec>()

    override fun getLayoutId(): Int = R.layout.activity_spec_choose

    override fun initData() {
        setPageTitle(getString(R.string.batch_choose))
        val images = intent.getStringArrayListExtra("imgspath")
        // A missing or empty photo list closes the screen before any request is made.
        if (images.isNullOrEmpty()) {
            finish()
            return
        }
        val list = findViewById<ListView>(R.id.list)
        list.setOnItemClickListener { _, _, position, _ ->
            App.instance.currentSpec = specs[position]
            // Every batch uses the same batch folder under filesDir, created if it is absent.
            val out = File(filesDir, "batch").apply { mkdirs() }
            startPage(Intent(this, BatchMultiProcessActivity::class.java)
                .putExtra("imgspath", images)
                .putExtra("path", out.absolutePath))
        }
        compositeDisposable.add(networkService().getHotSpecs()
            .map(ResponseMapper())
            .compose(RxSchedulers.applySchedulers())
            .subscribe({ json ->
                specs.clear()
                // Unlike the quick-print list, no spec is filtered out.
                specs.addAll(gson.fromJson(json["specs"], Array<PhotoSpec>::class.java))
                list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, specs.map { "${it.name}  ${it.sizeText}" })
                findViewById<TextView>(R.id.hint).text = getString(R.string.batch_count, images.size)
            }, {
                // On failure the list has no adapter, so there is nothing to choose.
                findViewById<TextView>(R.id.hint).text = RxSchedulers.getErrorMessage(it)
            }))
    }
}
