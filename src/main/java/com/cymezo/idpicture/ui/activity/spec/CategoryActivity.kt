/*
 * Shows categories in a horizontal strip and the photo specs of the selected category in a
 * vertical list. Categories come from the "categories" intent extra or, without it, from the
 * network. Selecting one sets currentId and either shows cached specs from specsMap or fetches
 * them. Each spec response or error carries the id it was requested for, and showList and onError
 * ignore any that no longer match currentId, so a late reply cannot replace the visible category.
 * ShowView switches among the empty, loading and list views, and tapping a spec opens its detail
 * screen.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.Categories
import com.cymezo.idpicture.bean.photo.Category
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.NetworkException
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.main.CategoryAdapter
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.ShowView
import com.cymezo.idpicture.util.UmengEvents
import com.cymezo.idpicture.util.trackClick
import kotlinx.android.synthetic.main.activity_category.*

class CategoryActivity : ActionBarActivity() {

    override fun getContentViewId(): Int = R.layout.activity_category

    // Holds the empty, loading and list views registered in onCreate; showOnly switches which of
    // them is displayed.
    private val showView = ShowView()

    private lateinit var categoryAdapter: CategoryAdapter

    private val categories = mutableListOf<Category>()

    // Specs already loaded, keyed by category id
    private val specsMap = mutableMapOf<Int, List<PhotoSpec>>()

    // Backing list shared with specAdapter; showList refills it in place rather than replacing it,
    // so the adapter keeps seeing the same instance.
    private val specs = mutableListOf<PhotoSpec>()

    private lateinit var specAdapter: SpecItemAdapter

    // Starts at 0, is then read from the SELECTED_CATEGORY extra, and is later set to the chosen
    // category's id; async results are checked against it.
    private var currentId = 0

    // Puts the selected category at the start of the strip; indexOfFirst returns -1 when no
    // category has currentId.
    private fun scroll() {
        val index = categories.indexOfFirst { it.id == currentId }
        (categoryList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryAdapter = CategoryAdapter(this, categories, false)
        specAdapter = SpecItemAdapter(this, specs)
        tvSearch.setOnClickListener { toSearch() }
        specAdapter.setLoadMoreEnabled(false)
        specAdapter.setEmptyViewEnabled(false)


        // Without the extra (the tools and guide screens) the categories come from the server below.
        categories.addAll(intent.getParcelableExtra<Categories>("categories")?.list
                ?: emptyList())
        categoryList.adapter = categoryAdapter
        categoryList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        specList.adapter = specAdapter
        specList.layoutManager = LinearLayoutManager(this)
        loadingView.loadGif(R.drawable.loading_gray)
        showView.addView(emptyView)
        showView.addView(loadingView)
        showView.addView(specList)

        categoryAdapter.setOnItemClickListener { select(it) }
        specAdapter.setOnItemClickListener {
            val intent = Intent(this@CategoryActivity, SpecDetailActivity::class.java)
                    .putExtra("SPEC", specs[it])
            start(intent)
        }

        // This value is passed to select, which uses it as a position in categories.
        currentId = intent.getIntExtra("SELECTED_CATEGORY", 0)
        if (intent.hasExtra("categories")) {
            select(currentId)
            scroll()
        } else fetchCategories()
    }

    // On success the categories are appended and the selection is applied. On failure onError
    // receives currentId, so its stale-id check passes, and a retry that calls this method again.
    private fun fetchCategories() {
        compositeDisposable.add(networkService.getCategories()
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .subscribe({
                    categories.addAll(it.list)
                    select(currentId)
                    scroll()
                }, {
                    Logger.log(it.localizedMessage)
                    onError(it, currentId) { fetchCategories() }
                }))
    }


    private fun toSearch() {
        trackClick("001")
        val intent = Intent(this, SpecSearchActivity::class.java)
        start(intent)
    }

    // The result is cached under its id before the selection check, so returning to that category
    // later needs no request.
    private fun showList(specs: List<PhotoSpec>, id: Int) {
        specsMap[id] = specs
        // Results for a category that is no longer selected are only cached
        if (currentId != id) return
        specAdapter.clearSelected()
        specAdapter.notifyDataSetChanged()

        if (specs.isEmpty()) {
            emptyView.showNoResult("抱歉，此分类暂无规格", "去搜索", { toSearch() })
            showView.showOnly(emptyView)
        } else {
            // The list is cleared and refilled in place because specAdapter holds a reference to
            // this same list.
            this.specs.clear()
            this.specs.addAll(specs)
            showView.showOnly(specList)
            specAdapter.notifyDataSetChanged()
            specList.scrollToPosition(0)
        }
    }

    private fun onError(error: Throwable, id: Int, retry: () -> Unit = { fetchSpecs(id) }) {
        // Failures for a category no longer selected are dropped; the retry refetches this id, not
        // the current one, unless another retry is given (the categories' own load).
        if (currentId != id) return
        if (error is NetworkException) emptyView.showNetworkError(retry)
        else emptyView.showInternetError(retry)
        showView.showOnly(emptyView)
    }

    // doOnSubscribe shows the loading view as soon as the request starts. The id is captured here,
    // so the result and any error are attributed to the category that was requested.
    private fun fetchSpecs(id: Int) {
        compositeDisposable.add(networkService.getSpecsInCategory(id)
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .doOnSubscribe { showView.showOnly(loadingView) }
                .subscribe({ showList(it.list, id) }, { e ->
                    Logger.log(e.localizedMessage)
                    onError(e, id)
                }))
    }

    private fun select(index: Int) {
        // Selecting the item that is already selected does nothing, so it causes no repeat fetch
        // and no repeat tracking event.
        if (categoryAdapter.selectedId != index) {
            categoryAdapter.selectedId = index
            currentId = categories[index].id
            UmengEvents.trackName103(categories[index].name)
            // A cache hit is shown at once without a request. For example, returning to a category
            // whose id is 7 reuses specsMap[7]; a miss calls fetchSpecs.
            specsMap[currentId]?.let { showList(it, currentId) } ?: fetchSpecs(currentId)
        }
    }
}
