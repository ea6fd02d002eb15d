/*
 * Shows the user's promotion codes in a list that a presenter loads, with an EmptyView shown in
 * place of the list for no results or errors. initData attaches the presenter, shows the loading
 * indicator and calls loadCodes, and only then builds the RecyclerView and adapter. The presenter
 * answers through showShareInvite or onLoadFailed, and both hide the loading indicator first.
 */
package com.cymezo.idpicture.ui.activity.share

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Code
import com.cymezo.idpicture.bean.GroundBuyRespone
import com.cymezo.idpicture.bean.ShareInvite
import com.cymezo.idpicture.http.ApiException
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.view.EmptyView
import kotlinx.android.synthetic.main.activity_promotion_code.*

class PromotionCodeActivity : BaseActivity2(), PromotionCodeView {

    private var presenter: PromotionCodePresenter? = null


    private var adapter: PromotionCodeAdapter? = null

    // This list only seeds the adapter; showShareInvite later replaces the adapter's codes with
    // the received list rather than filling this one.
    private var codelist: ArrayList<Code> = ArrayList()

    fun setupRecyclerView() {
        relist.layoutManager = LinearLayoutManager(this)
        adapter = PromotionCodeAdapter(this,codelist)
        relist.adapter = adapter
        // The selection listener is registered but does nothing when an item is picked.
        adapter?.setOnIndexSelected {
        }
    }


    override fun onShareInviteReceived(shareInvite: ShareInvite) {

    }

    override fun onInviteFailed(e: Throwable) {

    }

    override fun onInviteLoaded(shareInvite: ShareInvite) {
    }


    override fun onLoadFailed(e1: Throwable) {
        hideLoading()
        empty.visibility = View.VISIBLE
        // Both branches reload with the same loading text; only the EmptyView error shown differs
        // by error type.
        if (e1 is ApiException) {
            empty.showInternetError {
                showLoading(R.drawable.making, "优惠码记录加载中")
                presenter?.loadCodes()
            }
        } else {
            empty.showNetworkError {
                showLoading(R.drawable.making, "优惠码记录加载中")
                presenter?.loadCodes()
            }
        }
    }

    override fun showShareInvite(shareInvite: ShareInvite) {
        hideLoading()
        val t = shareInvite.codes
        // A null codes list and an empty one both reach the no-result branch, whose action closes
        // the screen with finish().
        if (t?.isNotEmpty() == true) {
            empty.visibility = View.GONE
            // The whole list is swapped at once, so notifyDataSetChanged redraws every row.
            adapter?.codes = t
            adapter?.notifyDataSetChanged()
        } else {
            empty.visibility = View.VISIBLE
            empty.showNoResult("抱歉，暂无优惠码", "", { finish() })
        }
    }


    override fun initData() {
        super.initData()
        // The presenter is stored before loadCodes is called, so the retry actions in onLoadFailed
        // can reach it.
        presenter = PromotionCodePresenter().also {
            it.attach(this)
            showLoading(R.drawable.making, "优惠码记录加载中")
            it.loadCodes()
        }
        setupRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_promotion_code
    }


    override fun onReload() {
        super.onReload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("优惠码记录")
    }

    override fun onGroundBuyLoaded(shareInvite: GroundBuyRespone) {

    }

    override fun onCodeFailed(e: Throwable) {

    }
}
