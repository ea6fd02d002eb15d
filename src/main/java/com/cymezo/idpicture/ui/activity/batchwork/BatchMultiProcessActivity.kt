/*
 * Reads a list of image paths and a path string from the launching intent, and closes the screen
 * at once if either is empty. Otherwise it shows a three-column grid backed by BatchAdapter. When
 * there are two or more images, it first asks the network service for an OSS upload quota sized to
 * the image count and hands the result to the adapter. On a request error, or for a single image,
 * the adapter gets null instead.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.BatchOssUpload
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.util.BatchImage
import com.cymezo.idpicture.util.trackEvent
import kotlinx.android.synthetic.main.activity_batch_multi_process.list

/**
 * 批量处理界面
 */
class BatchMultiProcessActivity : BaseActivity2() {

    override fun getLayoutId(): Int {
        return R.layout.activity_batch_multi_process
    }

    var images: ArrayList<String> = ArrayList()
    var path: String = ""
    private var adapter: BatchAdapter? = null

    override fun initData() {
        val imgsPath = intent.getStringArrayListExtra("imgspath")
        // A missing extra and an empty list both become a new empty list, so images is never null.
        images = if (imgsPath.isNullOrEmpty()) {
            arrayListOf()
        } else {
            imgsPath
        }

        // The !! throws if the extra is absent; an empty string passes here and is caught by the
        // check below.
        path = intent.getStringExtra("path")!!

        if (images.isEmpty() || path.isEmpty()) {
            // This also logs the back-tracking event in onBackPressed.
            onBackPressed()
            return
        }

        requestOssUpload()
    }

    fun requestOssUpload() {
        // For example, 3 images triggers getOssUploadNum(3), while 1 image skips the request
        // entirely.
        if (images.size > 1) {
            autoDispose().add(
                    App.component().networkService.getOssUploadNum(images.size)
                            .map(ResponseMapper())
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe({
                                initRecyclerView(it)
                            }, {
                                // A failed request still builds the grid, with no upload quota.
                                initRecyclerView()
                            })
            )
        } else {
            initRecyclerView()
        }
    }

    fun initRecyclerView(batchOssUpload: BatchOssUpload? = null) {
        // Both shared BatchImage lists are emptied before each adapter is built, so entries left
        // from an earlier run do not carry into this one.
        BatchImage.inputImages().clear()
        BatchImage.outputImages().clear()
        list.layoutManager = GridLayoutManager(this, 3)
        adapter =
                BatchAdapter(
                        this,
                        images,
                        autoDispose(),
                        path,
                        batchOssUpload)
        list.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageTitle("处理中")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is logged after super, for both a user back press and the early exit in
        // initData.
        trackEvent("批处理处理页", "返回")
    }

}
