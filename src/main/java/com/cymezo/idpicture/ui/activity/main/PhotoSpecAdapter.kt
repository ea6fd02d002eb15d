/*
 * Drives the main screen list: the first three rows are fixed (an ad carousel, a category grid and
 * a loading/error row) and every later row shows one photo spec. getItemViewType maps positions 0,
 * 1 and 2 to their own view types and all others to type 3; onCreateViewHolder and
 * onBindViewHolder dispatch on that type. The owner sets the public loading and error flags and
 * then refreshes the rows, and the holders read those flags when bound. setAds and setCategories
 * feed the nested ad and category adapters. Icon loads and the ad timer are subscriptions held
 * here, and unsubscribe frees them.
 */
package com.cymezo.idpicture.ui.activity.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.x
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.bean.Ad
import com.cymezo.idpicture.bean.photo.Categories
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.ui.activity.spec.CategoryActivity
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.getColor
import com.cymezo.idpicture.util.release
import com.cymezo.idpicture.util.showSpecIcon
import com.cymezo.idpicture.view.LoadMoreView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * photoSpecs is held by reference, so specs the caller adds to that list show up once the adapter
 * is notified.
 */
class PhotoSpecAdapter(private val context: Context, private val photoSpecs: List<PhotoSpec>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val adList = ArrayList<Ad>()
    /**
     * These flags are read only when the loading or category row is bound, so the caller must
     * refresh that row after changing them.
     */
    var isLoadingSpec = false
    var isLoadingCategory = false
    var errorInLoad = false
    var errorInLoadCategory = false
    private var listener: OnSpecClickListener? = null
    /**
     * disposables gathers the icon loads started in initNormalView; adDisposable holds only the
     * current carousel timer.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    private var adDisposable: Disposable? = null
    private var categories: Categories? = null
    /**
     * adPosition is shared by the scroll listener and the timer, so a manual swipe and the
     * automatic advance move the same counter.
     */
    private var adPosition = 0

    private var adAdapter = AdAdapter(context, adList)
    private var categoryAdapter = CategoryAdapter(context, mutableListOf())

    private var adScrollListener: DotOnScrollListener? = null

    fun setListener(listener: OnSpecClickListener): PhotoSpecAdapter {
        this.listener = listener
        return this
    }

    /**
     * Call this when the owning screen goes away; otherwise the icon loads and the ad timer stay
     * subscribed.
     */
    fun unsubscribe() {
        release(disposables)
        release(adDisposable)
    }

    inner class LoadingHolder(private val convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * Loading wins over error: while isLoadingSpec is true the spinner shows even if
         * errorInLoad is set. With both flags false the row is hidden.
         */
        fun changeState() {
            if (isLoadingSpec) {
                convertView.findViewById<FrameLayout>(R.id.loadingRoot).visibility = View.VISIBLE
                convertView.findViewById<LoadMoreView>(R.id.specLoadView).showLoading()
            } else {
                convertView.findViewById<FrameLayout>(R.id.loadingRoot).visibility = if (errorInLoad) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (errorInLoad) {
                    convertView.findViewById<LoadMoreView>(R.id.specLoadView).showError()
                    // The retry listener is set on every bind, so it calls whatever listener the
                    // adapter holds at that moment.
                    convertView.findViewById<LoadMoreView>(R.id.specLoadView).setRetryListener {
                        listener?.onRetrySpec()
                    }
                }
            }
        }
    }

    inner class CategoryHolder(private val convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * The tapped index and the whole Categories object go to CategoryActivity. If the context
         * is not a BaseActivity, taps do nothing.
         */
        fun initCategories() {
            convertView.findViewById<RecyclerView>(R.id.categoryList).apply {
                layoutManager = GridLayoutManager(this@PhotoSpecAdapter.context, 4)
                adapter = categoryAdapter
            }
            categoryAdapter.setOnItemClickListener { i ->
                if (context is BaseActivity) {
                    context.start(
                            Intent(context, CategoryActivity::class.java).putExtra("SELECTED_CATEGORY", i).putExtra("categories", categories)
                    )
                }
            }
        }

        /**
         * There are three states: loading shows the load view and hides the grid; error also hides
         * the grid and wires retry; otherwise only the grid shows.
         */
        fun changeState() {
            with(convertView) {
                findViewById<LoadMoreView>(R.id.categoryLoadView).visibility = View.VISIBLE
                if (isLoadingCategory) {
                    findViewById<LoadMoreView>(R.id.categoryLoadView).showLoading()
                    findViewById<RecyclerView>(R.id.categoryList).visibility = View.GONE
                } else if (errorInLoadCategory) {
                    findViewById<LoadMoreView>(R.id.categoryLoadView).showError()
                    findViewById<LoadMoreView>(R.id.categoryLoadView).setRetryListener {
                        listener?.onRetryCategory()
                    }
                    findViewById<LoadMoreView>(R.id.categoryLoadView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.categoryList).visibility = View.GONE
                } else {
                    findViewById<LoadMoreView>(R.id.categoryLoadView).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.categoryList).visibility = View.VISIBLE
                }
            }
        }
    }

    inner class AdsViewHolder(private val convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * With no ads, the carousel and dots are hidden. Otherwise any earlier timer is released
         * first, so rebinding never leaves two timers running. A single ad gets no dots setup and
         * no timer.
         */
        fun showAdDots() {
            if (adList.isEmpty()) {
                convertView.findViewById<RecyclerView>(R.id.ads).visibility = View.GONE
                convertView.findViewById<LinearLayout>(R.id.dotsForAds).visibility = View.GONE
            } else {
                convertView.findViewById<RecyclerView>(R.id.ads).visibility = View.VISIBLE
                convertView.findViewById<LinearLayout>(R.id.dotsForAds).visibility = View.VISIBLE
                release(adDisposable)
                if (adList.size <= 1) {
                    return
                }
                // adScrollListener is assigned in onCreateViewHolder before initAds runs, so it is
                // not null here.
                adScrollListener!!
                        .setLayoutManager(convertView.findViewById<RecyclerView>(R.id.ads).layoutManager as LinearLayoutManager)
                        .setContainer(convertView.findViewById(R.id.dotsForAds))
                        .setCount(adList.size)
                        .setSelectFirst()
                // Advance the ad carousel every five seconds
                adDisposable = Observable.interval(5, TimeUnit.SECONDS)
                        .compose(HttpUtils.setThreads())
                        .subscribe({
                            // The pre-increment means that if adPosition is 2, this tick passes 3
                            // to the call and highlights dot 3.
                            convertView.findViewById<RecyclerView>(R.id.ads).晩晚晩(++adPosition)
                            adScrollListener!!.highlight(adPosition)
                        }, { Logger.logError(it) })
            }
        }

        fun initAds() {
            // The scroll listener reassigns adPosition from the layout manager, so the next timer
            // tick continues from wherever the carousel was left.
            with(convertView.findViewById<RecyclerView>(R.id.ads)) {
                layoutManager = LinearLayoutManager(this@PhotoSpecAdapter.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = adAdapter
                晚(adScrollListener!!)
                晚(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        adPosition = (recyclerView.layoutManager as LinearLayoutManager).晩晚晚晩晚()
                    }
                })
                isNestedScrollingEnabled = false
                x().晚(this)
            }
        }
    }

    inner class NormalViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * These types match getItemViewType. Any other value throws, since no layout exists for
         * it.
         */
        return when (viewType) {
            0 -> {
                AdsViewHolder(inflater.inflate(R.layout.main_list_foot, parent, false)).apply {
                    // The dot listener must exist before initAds, because initAds registers it on
                    // the carousel and showAdDots configures it.
                    adScrollListener = DotOnScrollListener(context).setColor(getColor(context, R.color.White))
                            .setDrawableRes(R.drawable.dot).setSelectFirst()
                    initAds()
                }
            }
            1 -> {
                val holder = CategoryHolder(inflater.inflate(R.layout.main_item_category, parent, false))
                holder.apply {
                    initCategories()
                }
                holder
            }
            2 -> {
                LoadingHolder(inflater.inflate(R.layout.main_list_head, parent, false))
            }
            3 -> {
                NormalViewHolder(inflater.inflate(R.layout.spec_simple_item, parent, false))
            }
            else -> {
                throw RuntimeException("wrong type")
            }
        }
    }

    // The first three rows are ads, categories and the loading row; specs follow them
    private fun initNormalView(position: Int, holder: NormalViewHolder) {
        // The three fixed rows shift the index. For example, position 5 reads photoSpecs[2], and a
        // click reports 2.
        val photoSpec = photoSpecs[position - 3]
        holder.convertView.findViewById<ImageView>(R.id.icon).showSpecIcon(photoSpec, context, disposables)
        holder.convertView.findViewById<TextView>(R.id.text).text = photoSpec.name
        holder.convertView.findViewById<TextView>(R.id.sizeText).text = photoSpec.sizeText
        holder.convertView.findViewById<RelativeLayout>(R.id.item).setOnClickListener {
            listener?.onItemClick(position - 3, holder)
        }
    }

    /**
     * The three fixed rows are always present, so 10 specs give a count of 13.
     */
    override fun getItemCount(): Int {
        return if (photoSpecs.isEmpty()) {
            3
        } else {
            3 + photoSpecs.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                (holder as AdsViewHolder).showAdDots()
            }
            1 -> {
                (holder as CategoryHolder).changeState()
            }
            2 -> {
                (holder as LoadingHolder).changeState()
            }
            3 -> {
                initNormalView(position, holder as NormalViewHolder)
            }
        }
    }

    fun setAds(ads: List<Ad>) {
        // adAdapter was built over this same adList object, so changing the list in place hands it
        // the new ads.
        adList.clear()
        adList.addAll(ads)
        晚晚(0)
    }

    fun setCategories(categories: Categories) {
        // The whole Categories object is kept so a tap in the grid can pass it to
        // CategoryActivity.
        this.categories = categories
        // New categories are appended to whatever the category adapter already holds.
        categoryAdapter.items.addAll(categories.categories)
        categoryAdapter.晚晩()
    }

    /**
     * Only the first three positions are special; every position from 3 on is a spec row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> {
                3
            }
        }
    }
}
