package com.cymezo.idpicture.ui.activity.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cymezo.idpicture.R
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner pages of one image each; the caller binds the data to each page in onBindView.
 */
abstract class BannerImageAdapter2<T>(data: List<T>) : BannerAdapter<T, BannerViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder =
        BannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_banner_image, parent, false))
}
