/*
 * Shows one bitmap, or two side by side in a swipeable banner, inside a centered popup whose width
 * is the screen width less 32dp. The constructor bitmaps fill urls, which the banner adapter
 * reads. Each page scales its bitmap into the page bounds once the page is laid out. Two indicator
 * views, view1 and view2, are resized and recolored to mark the current page, first from index and
 * then on each page change. A tap on a page outside its image dismisses the popup.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.activity.preview.BannerImageAdapter2
import com.cymezo.idpicture.ui.activity.preview.BannerViewHolder
import com.cymezo.idpicture.util.setOnNoMultiClickListener
import com.cymezo.idpicture.view.maskEdit.Action
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

/**
 * url is always the first page; url2, when given, is the second. index chooses the starting page
 * and which indicator starts highlighted.
 */
class ImgScaleDialog(
    context: Context,
    val url: Bitmap,
    val url2: Bitmap? = null,
    val index: Int = 0
) : CenterPopupView(context) {

    var action: Action? = null

    /**
     * Backs the banner adapter and holds url, then url2 if present.
     */
    private var urls: MutableList<Bitmap> = ArrayList()

    /**
     * Sets equal margins so the image keeps its aspect ratio and sits centered in the parent. With
     * parent 1000x500 (ratio 2) and image 400x400 (ratio 1), the else branch gives width 500 and
     * leftMargin 250. With parent 500x1000 and image 800x400 (ratio 2), the first branch gives
     * height 250 and topMargin 375. The view's layout params must be RelativeLayout.LayoutParams,
     * or the cast throws ClassCastException.
     */
    private fun layoutImageCentered(
        imageView: View,
        imageWidth: Int,
        imageHeight: Int,
        parentWidth: Int,
        parentHeight: Int
    ) {
        val parentAspectRatio = parentWidth / parentHeight.toFloat()
        val imageAspectRatio = imageWidth / imageHeight.toFloat()

        val leftMargin: Int
        val topMargin: Int

        if (parentAspectRatio < imageAspectRatio) {
            // The image is relatively wider than the parent, so add margins to the top and bottom.
            val imageHeightScaled = parentWidth / imageAspectRatio
            topMargin = ((parentHeight - imageHeightScaled) / 2).toInt()
            leftMargin = 0
        } else {
            // The image is relatively taller than the parent, so add margins to the left and right.
            val imageWidthScaled = parentHeight * imageAspectRatio
            leftMargin = ((parentWidth - imageWidthScaled) / 2).toInt()
            topMargin = 0
        }

        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        params.rightMargin = leftMargin
        params.bottomMargin = topMargin
        imageView.layoutParams = params
    }


    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_image)?.let {
            Glide.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<ImageView>(R.id.iv_image)?.let {
                        it.setImageBitmap(resource)
                    }
                }
            })
        }

        // Clearing first keeps the list at one or two entries even if onCreate runs again.
        urls.clear()
        if (url2 != null) {
            // The container is visible only when there is a second bitmap to page to.
            findViewById<LinearLayout>(R.id.linContainer).visibility = View.VISIBLE
            urls.add(url)
            urls.add(url2)
        } else {
            findViewById<LinearLayout>(R.id.linContainer).visibility = View.GONE
            urls.add(url)
        }

        // Registers the banner with this popup's lifecycle, then binds a page for each bitmap in
        // urls.
        findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(this@ImgScaleDialog)
            .setAdapter(object : BannerImageAdapter2<Bitmap>(urls) {
                override fun onBindView(
                    holder: BannerViewHolder,
                    data: Bitmap,
                    position: Int,
                    size: Int
                ) {
                    // Posting waits until the root has been laid out, so its width and height are
                    // measured and not still zero.
                    holder.root.post {
                        layoutImageCentered(holder.imageView, data!!.width, data!!.height, holder.root.width, holder.root.height)
                    }
                    holder.imageView.setImageBitmap(data)
                    holder.root.setOnNoMultiClickListener {
                            dismiss()
                        }
                    // The image takes its own taps, so only taps on the root around it call
                    // dismiss().
                    holder.imageView.setOnNoMultiClickListener {  }
                }
            })

        // The looping banner keeps a copy of the last page before the first, so page index is
        // item index + 1.
        findViewById<Banner<*, *>>(R.id.banner).setCurrentItem(index + 1, false)

        // The highlighted indicator is 16dp wide with a white background and the other is 8dp.
        // Index 0 highlights view1, and any other index highlights view2.
        if (index == 0) {
            findViewById<View>(R.id.view1).layoutParams = findViewById<View>(R.id.view1).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(16) }
            findViewById<View>(R.id.view1).setBackgroundResource(R.drawable.bg_white_radius_8)
            findViewById<View>(R.id.view2).layoutParams = findViewById<View>(R.id.view2).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(8) }
            findViewById<View>(R.id.view2).setBackgroundResource(R.drawable.bg_64ffffff_8)
        } else {
            findViewById<View>(R.id.view1).layoutParams = findViewById<View>(R.id.view1).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(8) }
            findViewById<View>(R.id.view1).setBackgroundResource(R.drawable.bg_64ffffff_8)
            findViewById<View>(R.id.view2).layoutParams = findViewById<View>(R.id.view2).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(16) }
            findViewById<View>(R.id.view2).setBackgroundResource(R.drawable.bg_white_radius_8)
        }

        findViewById<Banner<*, *>>(R.id.banner).addOnPageChangeListener(object :OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Uses the same rule as the initial setup: position 0 highlights view1 and every other
            // position highlights view2.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<View>(R.id.view1).layoutParams = findViewById<View>(R.id.view1).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(16) }
                    findViewById<View>(R.id.view1).setBackgroundResource(R.drawable.bg_white_radius_8)
                    findViewById<View>(R.id.view2).layoutParams = findViewById<View>(R.id.view2).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(8) }
                    findViewById<View>(R.id.view2).setBackgroundResource(R.drawable.bg_64ffffff_8)
                } else {
                    findViewById<View>(R.id.view1).layoutParams = findViewById<View>(R.id.view1).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(8) }
                    findViewById<View>(R.id.view1).setBackgroundResource(R.drawable.bg_64ffffff_8)
                    findViewById<View>(R.id.view2).layoutParams = findViewById<View>(R.id.view2).layoutParams.apply { width = QMUIDisplayHelper.dpToPx(16) }
                    findViewById<View>(R.id.view2).setBackgroundResource(R.drawable.bg_white_radius_8)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_image_scale
    }


    /**
     * Caps the popup at the screen width minus 32dp, for example 1080 - 96 = 984px at density 3.
     */
    override fun getMaxWidth(): Int {
        return QMUIDisplayHelper.getScreenWidth(context) - QMUIDisplayHelper.dpToPx(32)
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }
}
