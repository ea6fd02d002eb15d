/*
 * Loads the promotion codes through PromotionCodePresenter and lists only those whose status is
 * "using". The presenter is attached and asked for codes once the activity exists. It reports back
 * through showShareInvite or onLoadFailed, and it is detached when the view goes, so no result
 * reaches a destroyed view.
 */
package com.cymezo.idpicture.ui.activity.discounts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ShareInvite
import com.cymezo.idpicture.ui.BaseFragment
import com.cymezo.idpicture.ui.activity.preview.TuringComparePreviewActivity
import com.cymezo.idpicture.ui.activity.share.PromotionCodeAdapter
import com.cymezo.idpicture.ui.activity.share.PromotionCodePresenter
import com.cymezo.idpicture.ui.activity.share.PromotionCodeView

/**
 * The user's discounts: the promotion codes that can still be used. On a screen of its own
 * (standalone) it has a back button that closes the screen. The framework makes it again with no
 * argument, as not standalone.
 */
class DiscountFragment(private val standalone: Boolean = false) : BaseFragment(), PromotionCodeView {
    private val presenter = PromotionCodePresenter()
    private var adapter: PromotionCodeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflateLayout(inflater, container, R.layout.fragment_discount)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val root = requireView()
        // The back button shows only when standalone, and its click closes the whole activity.
        root.findViewById<ImageView>(R.id.back).apply {
            visibility = if (standalone) View.VISIBLE else View.GONE
            setOnClickListener { requireActivity().finish() }
        }
        adapter = PromotionCodeAdapter(requireContext(), emptyList())
        // Opened from the compare page ("from"), a tapped code goes back to it as "codes".
        if (requireActivity().intent.getBooleanExtra("from", false)) adapter?.setOnIndexSelected {
            // CLEAR_TOP with SINGLE_TOP returns to the compare page already on the stack, closing
            // the screens above it, and hands it the tapped code as a one-element JSON list.
            startActivity(Intent(requireContext(), TuringComparePreviewActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("codes", baseActivity.gson.toJson(listOf(adapter!!.codes[it]))))
        }
        root.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DiscountFragment.adapter
        }
        presenter.attach(this)
        presenter.loadCodes()
    }

    override fun showShareInvite(shareInvite: ShareInvite) {
        // A null code list counts as empty, and codes in any other status are left out.
        val usable = shareInvite.codes.orEmpty().filter { it.status == "using" }
        adapter?.codes = usable
        adapter?.notifyDataSetChanged()
        // The text is reset to the no-discount message every time, replacing any failure message
        // an earlier load may have left.
        requireView().findViewById<TextView>(R.id.message).apply {
            visibility = if (usable.isEmpty()) View.VISIBLE else View.GONE
            setText(R.string.discount_none)
        }
    }

    /**
     * A failure shows its message whatever codes the list still holds.
     */
    override fun onLoadFailed(e: Throwable) {
        requireView().findViewById<TextView>(R.id.message).apply {
            visibility = View.VISIBLE
            setText(R.string.discount_load_failed)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }
}
