/*
 * Shows a list of ad banners that can scroll without end by wrapping a very large virtual position
 * range back onto the real ads. When the context is a BaseActivity, tapping a banner with a
 * non-blank link records an event and opens that link in a web view.
 */
package com.cymezo.idpicture.ui.activity.main

import android.content.Context
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.bean.Ad
import com.cymezo.idpicture.util.UmengEvents
import java.util.ArrayList

class AdAdapter(context: Context, private val ads: ArrayList<Ad>) :
        BaseAdapter<Ad>(context, ads) {
    override val layoutResId = R.layout.item_ad
    override fun bindHolder(viewHolder: Holder, position: Int) {
        val ads = ads
        // The virtual position is reduced modulo the ad count, so with 3 ads position 7 shows ad
        // 1.
        val ad = ads[position % ads.size]
        viewHolder.itemView.apply {
            if (ad.imageUrl.isNotBlank()) {
                findViewById<SimpleDraweeView>(R.id.ad)
                        .setImageURI(ad.imageUrl)
            }
            // The click handler is attached only for BaseActivity contexts, because openWebView is
            // called on that type.
            if (this@AdAdapter.context is BaseActivity) {
                findViewById<SimpleDraweeView>(R.id.ad)
                        .setOnClickListener {
                            if (ad.link.isBlank()) return@setOnClickListener
                            UmengEvents.instance.trackUrl102(ad.link)
                            (this@AdAdapter.context as BaseActivity).openWebView(ad.link)
                        }
            }
        }
    }

    /**
     * With 0 or 1 ads the real size is returned, so there is no wrapping and no modulo by zero;
     * with 2 or more, Integer.MAX_VALUE makes the list appear endless.
     */
    override fun getItemCount() = if (ads.size < 2) ads.size else Integer.MAX_VALUE
}
