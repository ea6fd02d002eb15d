/*
 * Shows a list of information articles loaded by a presenter, and opens a detail screen when one
 * is tapped. onCreate creates the presenter and attaches this fragment to it. onActivityCreated
 * then builds the list and starts the first load. The presenter answers through onInformLoaded or
 * onLoadFailed, and these set the adapter's loading, inform and error fields before refreshing it.
 */
package com.cymezo.idpicture.ui.activity.information

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Inform
import com.cymezo.idpicture.ui.BaseFragment
import com.cymezo.idpicture.util.recordClick
import kotlinx.android.synthetic.main.activity_information.*

class InformationFragment : BaseFragment(), InformationView {
    var adapter: InformationAdapter? = null
    private var presenter: InformationPresenter? = null

    private fun initList() {
        recordClick("资讯页")
        list.layoutManager = LinearLayoutManager(baseActivity)
        // The adapter starts with whatever the presenter holds now, which may be null before the
        // first load.
        adapter = InformationAdapter(baseActivity, presenter?.getInform())
        list.adapter = adapter
        // The position indexes the presenter's articles list, and an article with no id is sent as
        // 0.
        adapter?.itemClickListener = { position ->
            recordClick("资讯详情页")
            startActivity(Intent(baseActivity, InformationDetailActivity::class.java)
                    .putExtra("inforId", presenter?.getInform()?.articles?.get(position)?.id ?: 0)
                    .putExtra("title", presenter?.getInform()?.articles?.get(position)?.title)
                    .putExtra("content", presenter?.getInform()?.articles?.get(position)?.content))
        }
        // The reload listener repeats the reset-and-load steps used on first display.
        adapter?.reloadListener = {
            adapter?.clearItems()
            adapter?.loading = true
            adapter?.error = null
            presenter?.loadInform()
        }
    }

    // Setting loading to false along with the error lets the adapter show the failure instead of a
    // spinner.
    override fun onLoadFailed(e: Throwable) {
        adapter?.error = e
        adapter?.loading = false
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list must be set up first, because the adapter the following lines reset is created
        // there.
        initList()
        adapter?.clearItems()
        adapter?.loading = true
        adapter?.error = null
        presenter?.loadInform()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val informationPresenter = InformationPresenter()
        informationPresenter.attach(this)
        presenter = informationPresenter
    }

    // The argument is not used, so the adapter reads the data from the presenter instead.
    override fun onInformLoaded(invoice: Inform) {
        adapter?.loading = false
        adapter?.inform = presenter?.getInform()
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the attach made in onCreate.
        presenter?.detach()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateLayout(inflater, container, R.layout.activity_information)
    }

    companion object Factory {
        fun newInstance(): InformationFragment {
            return InformationFragment()
        }
    }

}
