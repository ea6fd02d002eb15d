/*
 * Shows the user's orders in a RecyclerView, loading every page from the network service one after
 * another, or on first load from OrderCache when the online config allows it. reload resets
 * paging, then next clears the list and loads the token. getAllOrders then fetches a page,
 * dispatchResult appends it, and doneLoading sets the adapter state and calls getAllOrders again
 * until no page remains. Once all pages are in, the list is copied to OrderCache, and cancelling
 * or deleting an order clears that cache and reloads. Clicks, pay, cancel and swipe delete all
 * find their order by position through checkIndex.
 */
package com.cymezo.idpicture.ui.activity.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Pages
import com.cymezo.idpicture.bean.order.GetOrdersResult
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.base.BaseFragment
import com.cymezo.idpicture.ui.activity.pay.PayCallbackHolder
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity
import com.cymezo.idpicture.ui.activity.webinfo.PrintingHelper
import com.cymezo.idpicture.ui.activity.webinfo.PrintingWebActivity
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.OnlineConfigHelper
import com.cymezo.idpicture.util.TokenLoader
import com.cymezo.idpicture.util.showError
import com.cymezo.idpicture.util.trackClick
import kotlinx.android.synthetic.main.fragment_orders.*

class OrderListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Backing list handed to OrderAdapter in onCreate; it is changed in place and then
    // notifyDataSetChanged is called, so the adapter sees the same instance.
    private val orders = mutableListOf<Order>()
    private lateinit var adapter: OrderAdapter
    // Page info from the last server response; null means the next fetch is page one.
    private var currentPage: Pages? = null

    private var isFirstIn: Boolean = true

    private var onLoadError = false
    private var isLoading = false
    // True while the fetch in progress is for page one, which tells dispatchResult to clear the
    // list before appending.
    private var isFirstLoading = false
    private var hasMore = false
    // Set when the list was filled from OrderCache; with currentPage still null this makes
    // doneLoading report no more pages and stop fetching.
    private var isFromCache = false

    // Set in onCreate; reload checks it because the lateinit adapter only exists after onCreate.
    private var isCreated = false

    private fun initList() {
        val layoutManager = LinearLayoutManager(activity)
        list.layoutManager = layoutManager
        list.adapter = adapter


        adapter.setOnPrinting {
            toPrinting()
            trackClick("085")
        }
        adapter.setOnRetry {
            reload()

        }
        adapter.setOnItemClick { position ->
            checkIndex(position) {
                trackClick("086")
                toDetail(orders[it], false)
            }
        }
        adapter.setOnSave { position ->
            checkIndex(position) {
                trackClick("086")
                toDetail(orders[it], true)
            }

        }

        adapter.setOnToSearch {
            trackClick("087")
            activity.openActivity(Intent(activity, SpecSearchActivity::class.java))
        }

        adapter.setOnPay { position ->
            trackClick("088")
            checkIndex(position) {
                PayCallbackHolder.pay(activity, 1, orders[it].id)
            }
        }

        adapter.setOnCancel { position ->
            TwoButtonAlertDialog.Builder(activity)
                    .title("确认取消订单吗？")
                    .message("取消订单后，订单将无法继续支付且不在列表中展示，确定取消吗？")
                    .ok("确定") {
                        checkIndex(position) {
                            cancelOrder(orders[it].id)
                        }

                    }
                    .build()
                    .show()
        }

        // Adds a swipe-to-reveal delete button on the list rows; the delete asks for confirmation
        // before calling the server.
        object : SwipeButtonHelper(activity, list) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, buttons: MutableList<ActionButton>) {
                buttons.add(ActionButton("删除", 0xFFF54949.toInt()) { position ->

                    TwoButtonAlertDialog.Builder(activity)
                            .title("确认删除订单吗？")
                            .message("删除订单后，订单将不在列表中展示，确定从服务器删除吗？")
                            .ok("确定") {
                                // The swipe helper's position is shifted down by one before
                                // indexing orders, while the adapter callbacks use their position
                                // unchanged.
                                checkIndex(position - 1) {
                                    deleteOrder(orders[it].id)
                                }
                            }
                            .build()
                            .show()
                })

            }

            /**
             * Only OrderItemHolder rows can be swiped; rows of any other holder type cannot.
             */
            override fun isSwipeEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
                return viewHolder is OrderItemHolder
            }
        }

        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrollOffset = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Pull-to-refresh is enabled only when the value read from the layout manager is
                // zero or there are no orders, so a pull in the middle of the list does not start
                // a refresh.
                swipeRefreshLayout.isEnabled = scrollOffset == 0 || orders.isEmpty()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset = layoutManager.晚晚晚晩晚()
            }
        })
    }

    private fun getAllOrders() {
        isFirstLoading = currentPage == null
        val cached = OrderCache.orders

        // The cache is used only for the first page, only if online config allows it, and only if
        // a full list was stored earlier.
        if(isFirstLoading && OnlineConfigHelper.isUseCache(activity) && cached != null){
            dispatchCache(cached)
            return
        }
        // Example: after page 2 with pageSize 10, the next call asks for page 3 with pageSize 10.
        val page = if (isFirstLoading) 1 else currentPage!!.page + 1
        val pageSize = if (isFirstLoading) 10 else currentPage!!.pageSize

        // Only orders with status created or completed are requested.
        networkService
                .getStorageOrders(page, pageSize, arrayOf("created", "completed"))
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .doOnTerminate {
                    isLoading = false
                }
                .subscribe(object : DisposingObserver<GetOrdersResult>(disposables()) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        doneLoading(e)
                        onLoadError = true
                        adapter.setLoadEnabled(false)
                    }

                    // currentPage must be set before dispatchResult, because doneLoading reads it
                    // to decide whether another page remains.
                    override fun onNext(t: GetOrdersResult) {
                        currentPage = t.pages
                        dispatchResult(t)
                    }
                })
    }

    private fun doneLoading(e: Throwable?) {
        // With no page yet, hasMore counts as true unless the list came from the cache.
        // Example: page 3 of pageCount 3 gives false; page 2 of 3 gives true.
        hasMore = (currentPage == null && !isFromCache) || (currentPage != null && currentPage!!.page < currentPage!!.pageCount)
        onLoadError = e != null
        if (orders.isEmpty()) {
            if (onLoadError || !hasMore) {
                adapter.showEmpty(e)
            } else {
                adapter.showLoading()
            }
        } else {
            adapter.hideEmptyView()
        }
        adapter.setHasMore(hasMore)
        adapter.setLoadEnabled(!onLoadError)
        if(!hasMore){
            // A copy is stored, so later changes to orders do not alter the cached list.
            OrderCache.orders = orders.toMutableList()
        }

        // keeps fetching until every page is loaded
        if(!onLoadError && hasMore){
            getAllOrders()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackClick("084")
        isCreated = true
        // The adapter renders straight from the orders list, so every change to orders must be
        // followed by an adapter notify call.
        adapter = OrderAdapter(getActivity()!!, orders)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(inflater, container, R.layout.fragment_orders)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        swipeRefreshLayout.setColorSchemeResources(R.color.Primary)
        swipeRefreshLayout.setOnRefreshListener(this)
        initList()

        // Reloads on the first view creation or when the cache was cleared; otherwise the orders
        // kept in the fields are shown again.
        if (isFirstIn || OrderCache.orders == null) {
            reload()
            isFirstIn = false
        }
        refresh.setOnClickListener {
            onRefresh()
        }
    }

    private fun next() {
        // Emptying the list and setting the total to zero leaves only the loading view on screen
        // while the token loads.
        orders.clear()
        adapter.setTotal(0)
        adapter.notifyDataSetChanged()
        adapter.showLoading()
        serviceLazy.get().setLoadListener(object : TokenLoader.LoadListener {
            // With currentPage null and isFromCache false, doneLoading(null) gives hasMore true
            // and no error, so orders are still fetched after a token load error.
            override fun onError() {
              doneLoading(null)
            }
            override fun onSuccess() {
                getAllOrders()
            }
        }).load(disposables())
    }

    private fun toDetail(order: Order, showDialog: Boolean) {
        val intent = Intent(activity, OrderDetailActivity::class.java)
                .putExtra("ORDER", order)
                .putExtra("show dialog", showDialog)
        activity.openActivity(intent)
    }

    private fun cancelOrder(id: Int) {
        trackClick("089")
        disposables().add(networkService
                .cancelOrder(id)
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .doOnSubscribe {

                    showToast(R.string.cancelling_order)
                }
                .doOnTerminate {
                    hideLoading()
                }
                .doOnNext {
                    // The cache is dropped before reload, so getAllOrders fetches from the network
                    // instead of showing the old cached list.
                    OrderCache.orders = null
                }
                .subscribe({
                    reload()
                }, { e ->
                    e.showError()
                }))
    }

    private fun deleteOrder(id: Int) {
        trackClick("090")
        disposables().add(networkService
                .deleteOrder(id)
                .map(ResultUnwrapper())
                .compose(HttpUtils.setThreads())
                .doOnSubscribe {

                    showToast(R.string.deleting_order)
                }
                .doOnTerminate {
                    hideLoading()
                }
                .doOnNext {
                    // Cleared for the same reason as in cancelOrder: the reload must not serve the
                    // deleted order from the cache.
                    OrderCache.orders = null
                }
                .subscribe({
                    reload()
                }, { e ->
                    e.showError()
                }))
    }


    private fun dispatchCache(orders: List<Order>){
        this.orders.clear()
        this.orders.addAll(orders)
        adapter.notifyDataSetChanged()
        isFromCache = true
        doneLoading(null)
    }

    override fun onRefresh() {
        // The spinner is hidden at once; the adapter's own loading view shows progress during the
        // reload.
        swipeRefreshLayout.isRefreshing = false
        reload()
    }

    fun reload() {
        if (!isCreated) return

        // Resetting both flags makes the next getAllOrders a first-page load that may read the
        // cache again.
        currentPage = null
        isFromCache = false
        next()

    }

    private fun toPrinting() {
        // The printing web page opens only when a non-empty token comes back.
        PrintingHelper.getPrintingToken(this) { s ->
            if (s.isNotEmpty())
                PrintingWebActivity.start(activity, s, iwxapi)
        }
    }

    private fun checkIndex(index: Int, action: (Int) -> Unit) {
        // Guards callbacks that fire after a reload has shrunk the list, so a stale position does
        // not index past the end.
        if (index < orders.size) {
            action(index)
        }
    }

    private fun dispatchResult(result: GetOrdersResult) {
        // Only on the first page is the old list cleared and the total set from the page size;
        // later pages are appended to what is already there.
        if (isFirstLoading) {
            orders.clear()
            adapter.setTotal(result.pages.pageSize)
        }
        result.orders.map { orders.add(it) }
        adapter.notifyDataSetChanged()
        doneLoading(null)
    }


     override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all state starts from the field defaults.
         */
        fun newInstance(): OrderListFragment {
            return OrderListFragment()
        }
    }
}
