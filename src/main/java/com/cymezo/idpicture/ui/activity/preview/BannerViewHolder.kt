package com.cymezo.idpicture.ui.activity.preview

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R

/**
 * A banner page: the page itself (root) and its image, which lies in a RelativeLayout.
 */
class BannerViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val imageView: ImageView = root.findViewById(R.id.image)
}
