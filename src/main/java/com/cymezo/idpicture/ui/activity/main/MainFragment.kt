/*
 * Shows the main screen's list of hot photo specs and categories and passes user actions on to
 * other screens. onCreate builds the presenter and an adapter over the shared hotSpecs list, and
 * onCreateView attaches the fragment as the presenter's view. onActivityCreated then requests
 * configs and calls loadData, which waits for TokenLoader before asking the presenter only for the
 * parts not yet loaded. The presenter's show callbacks set the adapter's loading and error flags,
 * refill hotSpecs and call notifyDataSetChanged. onDestroyView unsubscribes the adapter and
 * detaches the presenter, and each show callback returns early once recyclerView is gone.
 */
package com.cymezo.idpicture.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseFragment
import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.photo.Categories
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity
import com.cymezo.idpicture.util.TokenLoader
import com.cymezo.idpicture.util.trackClick
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : BaseFragment(), MainMvpView, OnSpecClickListener {

    // Set true only by showConfigs, so a new view requests configs again until one config response
    // has arrived.
    private var isFirstLoad: Boolean = false

    // True after showCategories and false after showCategoriesError; loadData skips
    // fetchCategories while it is true.
    private var hasCategories: Boolean = false
    // Set in onCreate and cleared by loadData, so onActivityCreated loads data only for the first
    // view after onCreate; retry taps call loadData directly.
    private var checked: Boolean = false
    private lateinit var adapter: PhotoSpecAdapter
    private var presenter: MainPresenter? = null
    // Handed to the adapter in onCreate and always cleared and refilled in place, never
    // reassigned.
    private val hotSpecs = mutableListOf<PhotoSpec>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checked = true
        presenter = MainPresenter()
        adapter = PhotoSpecAdapter(getActivity()!!, hotSpecs).setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attached before inflation so presenter callbacks have a view; presenter requests do
        // nothing while no view is attached.
        presenter?.attachView(this)
        return inflateView(inflater, container, R.layout.fragment_main)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()

        if (!isFirstLoad) presenter!!.fetchConfigs()

        if (checked){
            loadData()
        }

        menuButton.setOnClickListener {
            (activity as MainActivity).openMenu()
        }

        tvSearch.setOnClickListener {
            startSearch()
        }
    }

    private fun startSearch() {
        trackClick("065")
        activity.start(Intent(activity, SpecSearchActivity::class.java))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.unsubscribe()
        presenter?.detachView()
    }

    private fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)
        val lm = LinearLayoutManager(activity)
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter
    }

    private fun loadData() {
        checked = false
        // Passing disposables() ties the token load to the fragment's subscriptions. On success,
        // specs are requested only while hotSpecs is empty and categories only while hasCategories
        // is false. Each request sets its adapter loading flag. On failure both error states are
        // shown, since neither request was sent.
        serviceLazy.get().setLoadListener(object : TokenLoader.LoadListener {
            override fun onSuccess() {
                presenter?.run {
                    if (hotSpecs.isEmpty()) {
                        fetchHotSpecs()
                        adapter.setLoadingSpec(true)
                    }

                    if (!hasCategories) {
                        fetchCategories()
                        adapter.setLoadingCategory(true)
                    }
                }
            }

            override fun onError() {
                showCategoriesError()
                showSpecsError()
            }
        }).load(disposables())
    }

    override fun onRetryCategory() {
        loadData()
    }

    override fun onRetrySpec() {
        loadData()
    }

    override fun showSpecsError() {
        // The view may already be destroyed
        if (recyclerView==null){
            return
        }
        adapter.setLoadingSpec(false)
        adapter.isErrorInLoad(true)
        hotSpecs.clear()
        adapter.notifyDataSetChanged()
    }

    override fun showCategoriesError() {
        if (recyclerView==null){
            return
        }
        hasCategories = false
        adapter.isErrorInLoadCategory(true)
        adapter.setLoadingCategory(false)
        adapter.notifyDataSetChanged()
    }

    override fun showCategories(categories: Categories) {
        if (recyclerView==null){
            return
        }
        hasCategories = true
        adapter.isErrorInLoad(false)
        adapter.setLoadingCategory(false)
        adapter.setCategories(categories)
        adapter.notifyDataSetChanged()
    }

    override fun showHotSpecs(hotSpecs: List<PhotoSpec>) {
        if (recyclerView==null){
            return
        }

        // Copies into the fragment's own list because the adapter was built over this instance.
        this.hotSpecs.clear()
        this.hotSpecs.addAll(hotSpecs)
        adapter.setLoadingSpec(false)
        adapter.isErrorInLoadCategory(false)
        adapter.notifyDataSetChanged()
    }

    override fun showConfigs(configs: Configs) {

        isFirstLoad = true

        adapter.setAds(configs.ads)

        // Copied into a local so the type check can smart-cast the fragment's activity property.
        val activity = activity
        if (activity is MainActivity) activity.showConfigs(configs)
    }

    override fun onOrderUpdated(order: Order) {
        val activity = activity
        if (activity is NewMainActivity) activity.showOrderPopup(order)
    }

    override fun onItemClick(position: Int, holder: PhotoSpecAdapter.NormalViewHolder) {
        activity.apply {
            if (this is MainActivity) {

                // Position indexes hotSpecs directly, and nothing happens unless the host is
                // MainActivity.
                val spec = hotSpecs[position]
                val intent = Intent(activity, SpecDetailActivity::class.java).putExtra("SPEC", spec)

                hideLoading()
                start(intent)
            }
        }
    }

    companion object {

        fun newInstance() = MainFragment()
    }
}
