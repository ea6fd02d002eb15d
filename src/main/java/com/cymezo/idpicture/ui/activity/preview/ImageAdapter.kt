/*
 * Renders one bitmap per backdrop off the main thread and shows each in a list row. recreate
 * composes every backdrop with the shared spec and given text into a new map, then on success
 * swaps it into images and refreshes the list. bindHolder reads its row's bitmap from that map, so
 * rows show no image until the first render succeeds.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseAdapter
import com.cymezo.idpicture.ui.MvpView
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoRenderer
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ImageAdapter(
        context: Context,
        private val backdrops: List<Backdrop>,
        private val spec: PhotoSpec,
        private val view: MvpView
) : BaseAdapter<Backdrop>(context, backdrops) {

    override val layoutResId: Int
        get() = R.layout.preview_image_item

    /**
     * Keyed by adapter position, matching each backdrop's index; fully replaced on every
     * successful render.
     */
    private val images: MutableMap<Int, Bitmap> = mutableMapOf()

    private var text: String? = null

    override fun bindHolder(viewHolder: Holder, position: Int) {
        val imageView = viewHolder.itemView.findViewById<ImageView>(R.id.image)
        imageView.setImageBitmap(images[position])
    }

    fun recreate(text: String?) {
        // The subscription joins the view's composite disposable, and any error is dropped by
        // ErrorIgnorer without informing the user.
        view.compositeDisposable.add(Observable.fromCallable {
            // Drawn into a fresh map, so a failed render leaves the shown bitmaps untouched.
            val rendered = mutableMapOf<Int, Bitmap>()
            this.text = text
            backdrops.forEachIndexed { index, backdrop ->
                rendered[index] = PhotoRenderer.composePaper(null, backdrop, spec, text)
            }
            rendered
        }
                .compose(HttpUtils.setThreads())
                .doOnSubscribe { view.showToast("图片合成中") }
                .doOnTerminate { view.hideLoading() }
                .subscribe(Consumer { rendered ->
                    images.clear()
                    images.putAll(rendered)
                    Logger.debug(images.toString())
                    notifyDataSetChanged()
                }, ErrorIgnorer))
    }
}
