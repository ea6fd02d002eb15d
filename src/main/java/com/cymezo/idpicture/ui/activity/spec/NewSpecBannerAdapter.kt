/*
 * Banner adapter whose items are drawable resource IDs; each page is bound by setting that
 * resource directly on the holder's ImageView.
 */
package com.cymezo.idpicture.ui.activity.spec

import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class NewSpecBannerAdapter(list: List<Int>) : BannerImageAdapter<Int>(list) {
        override fun onBindView(holder: BannerImageHolder, data: Int, position: Int, size: Int) {
                holder.imageView.setImageResource(data)
        }
}
