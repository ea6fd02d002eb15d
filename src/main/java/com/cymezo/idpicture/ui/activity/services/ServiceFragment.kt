/*
 * Screen with phone, wechat and feedback buttons above a FAQ list loaded from the network. A
 * ViewSelector switches among the loading, empty/error and list views so that one shows at a time.
 * faqs and isRealEmpty live on the fragment rather than the view. So onActivityCreated, which
 * registers the three views after the layout exists, either fetches or redraws from the data
 * already held. A failed fetch offers a retry that runs fetchFaqs again.
 */
package com.cymezo.idpicture.ui.activity.services

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseFragment
import com.cymezo.idpicture.bean.Faq
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.NetworkException
import com.cymezo.idpicture.http.ResultUnwrapper
import com.cymezo.idpicture.ui.activity.feedback.FeedbackActivity
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.ViewSelector
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.view.EmptyView
import com.cymezo.idpicture.view.LoadingView
import io.reactivex.functions.Consumer

// BaseFragment's Java getContext() is both Fragment's and BaseView's context; Kotlin sees the two apart.
@Suppress("CONFLICTING_INHERITED_JVM_DECLARATIONS")
class ServiceFragment : BaseFragment() {
    /**
     * Set only when a successful fetch returns no items and never reset; this hides the whole FAQ
     * region and stops further fetches.
     */
    private var isRealEmpty = false
    private val faqs = mutableListOf<Faq>()
    private val viewCache = ViewSelector()

    private fun showFaqs() {
        if (isRealEmpty) {
            requireView().findViewById<ConstraintLayout>(R.id.faqRegion).visibility = View.GONE
            return
        }

        viewCache.showOnly(requireView().findViewById<RecyclerView>(R.id.faqList))

        // The layout manager and adapter are recreated on each call, binding the current faqs list
        // to whatever view exists now.
        requireView().findViewById<RecyclerView>(R.id.faqList).layoutManager = LinearLayoutManager(activity)
        val adapter = FaqAdapter(activity, faqs)
        requireView().findViewById<RecyclerView>(R.id.faqList).adapter = adapter
    }

    private fun showError(e : Throwable) {
        // NetworkException and other errors get different empty-view messages, and both retry by
        // fetching again.
        if (e is NetworkException) {
            requireView().findViewById<EmptyView>(R.id.emptyView).showNetworkError { fetchFaqs() }
        } else {
            requireView().findViewById<EmptyView>(R.id.emptyView).showInternetError { fetchFaqs() }
        }
        viewCache.showOnly(requireView().findViewById<EmptyView>(R.id.emptyView))
    }
    private fun setListeners() {
        requireView().findViewById<FrameLayout>(R.id.phone).setOnClickListener {
            trackClick("029")
            activity.callServicePhone()
        }
        requireView().findViewById<FrameLayout>(R.id.wechat).setOnClickListener {
            trackClick("030")
            activity.contactService()
        }

        requireView().findViewById<FrameLayout>(R.id.feedback).setOnClickListener {
            activity.start(Intent(activity, FeedbackActivity::class.java))
        }
    }

    private fun fetchFaqs() {
        compositeDisposable.add(
                activity.networkService.fetchFaq()
                        .map(ResultUnwrapper())
                        .compose(HttpUtils.setThreads())
                        .doOnSubscribe {
                            // Runs on subscription, before any result, so loading shows while the
                            // request is pending.
                            viewCache.showOnly(requireView().findViewById<LoadingView>(R.id.loadingView))
                        }
                        .subscribe(Consumer { result ->
                            faqs.clear()
                            faqs.addAll(result.items)
                            if (faqs.isEmpty()) {
                                isRealEmpty = true
                            }
                            showFaqs()
                        }, Consumer { e ->
                            Logger.debug(e.localizedMessage)
                            showError(e)
                        })
        )
    }

    companion object {
        fun newInstance(): ServiceFragment {
            return ServiceFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setListeners()

        // Cleared first, so only views from the current layout are registered with the selector.
        viewCache.clearViews()
        requireView().findViewById<LoadingView>(R.id.loadingView).loadGif(R.drawable.loading_gray)
        viewCache.addView(requireView().findViewById<EmptyView>(R.id.emptyView))
        viewCache.addView(requireView().findViewById<LoadingView>(R.id.loadingView))
        viewCache.addView(requireView().findViewById<RecyclerView>(R.id.faqList))

        // The first time, faqs is empty and isRealEmpty is false, so it fetches. After a fetch of,
        // say, 3 items, a rebuilt view shows them directly, and after 0 items showFaqs hides the
        // region. A failed fetch leaves faqs empty, so it fetches again.
        if (!isRealEmpty && faqs.isEmpty()) {
            fetchFaqs()
        } else {
            showFaqs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded on each creation of the fragment, before super.onCreate runs.
        trackClick("031")

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflateView(inflater, container, R.layout.activity_service)
    }
}
