/*
 * Searches photo specs by keyword and pages through the results using PhotoSpecGetter, which
 * reports back through onSearchStart, onSpecsLoaded and onError. The flags startNewSearch,
 * isLoading, isLoadingError and hasMore decide whether a response starts a fresh list or extends
 * it, and whether scrolling may fetch more. ShowView makes one of four views visible at a time:
 * loading, empty/error, result list, or the scroll panel with history and hot tags. setAllListener
 * uses the adapter created in initView, so initView must run first. A custom spec form at the
 * bottom can also open SpecDetailActivity after the user confirms.
 */
package com.cymezo.idpicture.ui.activity.spec

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.bean.Pages
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.config.StringHolder
import com.cymezo.idpicture.http.NetworkException
import com.cymezo.idpicture.ui.activity.main.PhotoSpecGetter
import com.cymezo.idpicture.ui.dialog.SearchTipsDialog
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.LoadMoreScrollListener
import com.cymezo.idpicture.util.Prefs
import com.cymezo.idpicture.util.ShowView
import com.cymezo.idpicture.util.SimpleTextWatcher
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.VersionChecker
import com.cymezo.idpicture.util.trackClick

import kotlinx.android.synthetic.main.activity_specs_search.*

import nesto.tagview.TagView

class SpecSearchActivity : ActionBarActivity(), PhotoSpecGetter.SpecsListener,
    CustomSpecView.CustomSpecListener {

    /**
     * True while the next response should be treated as the first page of a fresh query; dealInput
     * sets it and onSpecsLoaded clears it.
     */
    private var startNewSearch = true

    private lateinit var getter: PhotoSpecGetter

    /**
     * Set by onError and cleared by onSpecsLoaded; while it is true the scroll listener in
     * initList requests no further pages.
     */
    private var isLoadingError = false
    /**
     * Guards against overlapping requests: dealInput returns early and the scroll listener skips
     * loading while it is true.
     */
    private var isLoading = false

    private var hasHotSpecs = false

    private lateinit var adapter: SpecItemAdapter

    /**
     * The last page number reported by the server; getNextPage asks for currentPage + 1, so after
     * page 2 it requests page 3.
     */
    private var currentPage = 0

    /**
     * This list is shared with SpecItemAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val specsSearchResult = mutableListOf<PhotoSpec>()

    /**
     * The query of the last started search; load-more requests and the detail screen use it, not
     * the live text field.
     */
    private var name = ""


    private val showView = ShowView()

    private lateinit var imm: InputMethodManager

    private var customSpec: PhotoSpec? = null

    private var customSpecView: CustomSpecView? = null

    /**
     * The getter is created here, and dealInput and getNextPage depend on it.
     */
    override fun setAllListener() {

        adapter.setOnItemClickListener { onClick(it) }

        adapter.setOnLoadMoreListener { getNextPage() }

        getter = PhotoSpecGetter(this, compositeDisposable)

        // Start a search on the IME search action or Enter
        editText.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

                dealInput()

            }
            // Returning true consumes every editor action, including ones that did not start a
            // search.
            true
        }

        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {

                // currentInput is trimmed, so text made only of spaces counts as no input.
                val hasInput = currentInput.isNotEmpty()

                showHotAndHistoryOrNot(hasInput)

            }

        })

        clearHistory.setOnClickListener {

            clearHistory()

            trackClick("041")
        }


        main.setOnClickListener { hideInput() }

        scroll.setOnClickListener { hideInput() }

    }

    /**
     * With input, the list is restored only if earlier results exist. With empty input, the
     * results and paging state are dropped and the history/hot panel returns with the no-result
     * message hidden.
     */
    private fun showHotAndHistoryOrNot(hasInput: Boolean) {

        if (hasInput) {

            if (specsSearchResult.isNotEmpty()) {
                showView.showOnly(recyclerView)
            }

        } else {

            // Clearing hasMore stops the scroll listener from fetching further pages of the
            // abandoned query.
            hasMore = false

            specsSearchResult.clear()

            adapter.notifyDataSetChanged()

            withNoResult(false)



            if (hasHotSpecs) {

                hotGroup.visibility = View.VISIBLE

            }

            hideButton()

            // Resetting isLoading lets dealInput start a new search even if a request for the old
            // query has not answered yet.
            isLoading = false

        }
    }


    /**
     * The four views are registered with ShowView so that showOnly can switch between them; the
     * scroll panel is shown first.
     */
    override fun initView() {

        initList()

        loadingView.loadGif(R.drawable.loading_gray)


        showView.addView(loadingView)

        showView.addView(emptyView)

        showView.addView(recyclerView)

        showView.addView(scroll)


        withNoResult(false)

        // The bottom button, shown once results arrive, reveals the custom spec form.
        bottom.setOnClickListener {

            trackClick("040")

            customSpecView?.visibility = View.VISIBLE
        }
    }

    /**
     * After confirmation, the stored history is cleared, historyGroup is hidden and hotSpecsView
     * is emptied; initSearchHistory fills that view with history tags.
     */
    private fun clearHistory() {

        TwoButtonAlertDialog.Builder(context)

                .title(getString(R.string.confirm_clear_history))

                .ok(null) {

                    search?.clear()

                    historyGroup.visibility = View.GONE

                    hotSpecsView?.clearTags()
                }
                .build()
                .show()
    }


    private fun initList() {

        recyclerView.setHasFixedSize(true)

        adapter = SpecItemAdapter(this, specsSearchResult)

        recyclerView.adapter = adapter

        recyclerView.layoutManager = LinearLayoutManager(this)

        // Load-more fires only when more pages exist, no request is in flight and the last request
        // did not fail.
        recyclerView.addOnScrollListener(LoadMoreScrollListener(adapter) { if (hasMore && !isLoading && !isLoadingError) getNextPage() })

    }


    private fun hotOnline() {

        initHotSpecView()

        dealWithHotSpecs()

    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the query that startNextActivity hands to the detail screen.
        StringHolder.value = null

        hideInput()
    }

    private fun showHistory() {

        // search must already be set; initSearchHistory assigns it before calling this.
        historyGroup.visibility = if (search!!.history.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onError(e: Throwable) {

        isLoading = false

        // This blocks the scroll-triggered load-more until a later onSpecsLoaded clears it.
        isLoadingError = true

        Toasts.showError(e)

        adapter.setLoadMoreEnabled(false)

        // The error view replaces the screen only when nothing is listed; otherwise the current
        // results stay and only the toast appears. Both retry actions run dealInput again with the
        // current text.
        if (specsSearchResult.isEmpty()) {

            showView.showOnly(emptyView)

            if (e is NetworkException) {

                emptyView.showNetworkError {

                    dealInput()

                }

            } else {

                emptyView.showInternetError {

                    dealInput()
                }

            }


        }
    }

    private fun getNextPage() {

        isLoading = true

        getter.searchSpec(name, currentPage + 1)
    }

    private var historyView: TagView? = null


    private var hotSpecsView: TagView? = null

    /**
     * Builds the history tag view inside historyGroup and keeps it in hotSpecsView. Tapping a tag
     * writes it into the search box, moves the cursor to its end and searches.
     */
    private fun initSearchHistory() {

        search = SearchHistoryHelper(gson)

        hotSpecsView = TagView(this).apply {

            setTagBackgroundColor(0xFFF5F7FA.toInt())
                    .setMaxLines(MAX_HISTORY_ROW)
                    .setTextSize(TAG_TEXT_SIZE)
                    .setBorderWidth(TAG_BORDER_WIDTH)
                    .setTags(search!!.history)
                    .setOnTagClickListener { _, tag ->
                        trackClick("042")
                        editText.setText(tag)
                        editText.setSelection(tag.length)
                        dealInput()
                    }

            // setMargin casts layoutParams, so it runs only after addView has given the view
            // layout params from its parent.
            historyGroup.addView(this)

            setMargin(this)
        }


        showHistory()
    }

    private fun showButton() {


        bottom.visibility = View.VISIBLE
    }

    private fun hideButton() {

        bottom.visibility = View.GONE
    }

    private fun hideInput() {

        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Only a new search switches to the full-screen loading view; a page request keeps the list
     * visible.
     */
    override fun onSearchStart() {

        if (startNewSearch) {

            showView.showOnly(loadingView)
        }
    }

    override fun onSpecsLoaded(specs: ArrayList<PhotoSpec>, pages: Pages) {

        isLoadingError = false

        if (startNewSearch) {

            adapter.clearSelected()

            adapter.notifyDataSetChanged()
        }

        currentPage = pages.currentPage

        // For example, currentPage 2 of totalPage 3 gives hasMore true, and 3 of 3 gives false.
        hasMore = currentPage < pages.totalPage

        adapter.setHasMore(hasMore)

        adapter.setLoadMoreEnabled(true)

        // The no-more-content toast appears only when a load-more page turns out to be the last
        // page.
        if (!hasMore && !startNewSearch) {

            Toasts.showResource(R.string.no_more_content)
        }

        if (specs.isNotEmpty()) {

            specsSearchResult.addAll(specs)

            adapter.notifyDataSetChanged()
        }

        // From here on, onSearchStart keeps the current list visible instead of switching to the
        // full-screen loading view.
        startNewSearch = false

        isLoading = false

        showButton()

        // An empty first page shows the scroll panel with the no-result message instead of an
        // empty list.
        if (specsSearchResult.isEmpty()) {

            withNoResult(true)

        } else {

            showView.showOnly(recyclerView)
        }
    }

    /**
     * Either way the scroll panel is the only visible view; true also shows the no-result message.
     */
    private fun withNoResult(withResult: Boolean) {
        showView.showOnly(scroll)
        noResult.visibility = if (withResult) View.VISIBLE else View.GONE
    }

    private var hasMore = false

    /**
     * Starts a first-page search for the trimmed input, then records the query in history and
     * refreshes the history tags. Empty input or a request in flight makes it do nothing, and it
     * returns true in every case.
     */
    private fun dealInput(): Boolean {
        // This is set before the early return, so onSearchStart and onSpecsLoaded treat the next
        // response as the first page of a new search.
        startNewSearch = true
        val input = currentInput

        if (input.isEmpty() || isLoading) return true

        name = input

        specsSearchResult.clear()

        hideInput()

        isLoading = true

        // A first search passes null as the page, while getNextPage passes a number.
        getter.searchSpec(name, null)

        search?.add(name)

        hotSpecsView?.clearTags()

        hotSpecsView?.setTags(search?.history)

        historyGroup.visibility = View.VISIBLE

        return true
    }

    /**
     * Builds the hot-spec tag view inside hotGroup and keeps it in historyView, which
     * dealWithHotSpecs fills afterwards.
     */
    private fun initHotSpecView() {


        TagView(this).apply {


            setTagBackgroundColor(0xFFF5F7FA.toInt())
                    .setMaxLines(MAX_HISTORY_ROW)
                    .setTextSize(TAG_TEXT_SIZE)
                    .setBorderWidth(TAG_BORDER_WIDTH)
                    .setOnTagClickListener { _, tag ->

                        trackClick("043")

                        editText.setText(tag)

                        editText.setSelection(tag.length)

                        dealInput()
                    }

            hotGroup.addView(this)

            setMargin(this)

            historyView = this

        }


    }

    private fun dealWithHotSpecs() {

        // True only when the remote config holds a non-empty hot-spec list; a null anywhere along
        // the chain gives false.
        hasHotSpecs = (VersionChecker.configs?.search?.hotSpecs != null
                && VersionChecker.configs?.search?.hotSpecs?.isNotEmpty() == true)

        if (hasHotSpecs) {

            hotGroup.visibility = View.VISIBLE

            historyView?.setTags(VersionChecker.configs?.search?.hotSpecs)

        } else {

            hotGroup.visibility = View.GONE
        }

    }

    private fun setMargin(tagView: TagView) {

        // 11 dp is converted to pixels and applied to the left and right sides.
        val margin = AppUtils.instance.dpToPx(11f)

        (tagView.layoutParams as LinearLayout.LayoutParams).apply {

            leftMargin = margin

            rightMargin = margin
        }

    }

    private fun onClick(pos: Int) {

        // Positions at or past the list size are ignored.
        if (pos >= specsSearchResult.size) return

        startNextActivity(specsSearchResult[pos])
    }

    private fun startNextActivity(spec: PhotoSpec?) {

        // StringHolder carries the query to the detail screen, and the spec goes as the "SPEC"
        // extra.
        StringHolder.value = name

        start(Intent(this, SpecDetailActivity::class.java)
                .putExtra("SPEC", spec))

    }

    override fun getContentViewId() = R.layout.activity_specs_search

    private var search: SearchHistoryHelper? = null

    private val currentInput: String
        get() = editText.text.toString().trim()


    override fun onPause() {
        super.onPause()

        hideInput()

        // History is saved every time the screen pauses.
        search?.saveHistory()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("搜索规格")

        initSearchHistory()

        hotOnline()

        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        customSpecView = findViewById<CustomSpecView>(R.id.customSpecView)!!.apply {

            this.setCustomSpecListener(this@SpecSearchActivity)
        }

        hideButton()

        searchMethod.setOnClickListener {

            trackClick("039")

            showSearchTipsDialog()
        }

        // The tips dialog opens on every launch unless the "auto show dialog" preference is false;
        // it defaults to true.
        if (Prefs.instance.getBoolean("auto show dialog",true)){

            showSearchTipsDialog()
        }
    }

    private fun showSearchTipsDialog() {

        SearchTipsDialog(this).show()

    }

    override fun onPpiHintClicked() {
        // Html.fromHtml renders the markup in the hint string before it is shown in the dialog.
        showOneButtonDialog(getString(R.string.ppiTitle), Html.fromHtml(getString(R.string.ppiHint)))
    }

    override fun onTitleClicked() {
        customSpecView?.visibility = View.GONE
    }

    override fun onSpecChosen(spec: PhotoSpec) {
        // The spec is kept in a field so that the confirm button opens the detail screen with it.
        customSpec = spec

        TwoButtonAlertDialog.Builder(context)
                .title(getString(R.string.custom_spec_title))
                .message(getString(R.string.custom_spec_message))
                .ok(getString(R.string.goon)) {

                    startNextActivity(customSpec)
                }
                .build()
                .show()
    }

    companion object {

        private const val MAX_HISTORY_ROW = 4
        private const val TAG_TEXT_SIZE = 16
        private const val TAG_BORDER_WIDTH = 2
    }

}
