package com.cymezo.idpicture.util

import android.content.Context
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Order
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Shows an order's photo that is not cached on the device: Fresco downloads it into the row's
 * image (R.id.image) and keeps it in its own cache.
 */
object PhotoDownloader {
    @JvmStatic
    fun download(context: Context, holder: RecyclerView.ViewHolder, order: Order) {
        val url = order.photo.backUrl ?: return
        holder.itemView.findViewById<SimpleDraweeView>(R.id.image).setImageURI(Uri.parse(url), context)
    }
}
