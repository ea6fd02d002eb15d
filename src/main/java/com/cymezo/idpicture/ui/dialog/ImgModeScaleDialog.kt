/*
 * Shows a centered popup that pages through the image URLs in url with a looping banner, starting
 * at index, with a row of indicator views beneath it. On create, a tap on the root dismisses the
 * popup. Glide loads the starting image once only to read its pixel size, and the banner is then
 * given margins so its box matches that image's aspect ratio. Each banner page loads its own
 * bitmap through Glide and binds it only if the page still shows the same URL. Page changes
 * restyle the views stored in indicators, which are built in the same order as url.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cymezo.idpicture.ui.activity.preview.BannerImageAdapter2
import com.cymezo.idpicture.ui.activity.preview.BannerViewHolder
import com.cymezo.idpicture.util.throttleClick
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

class ImgModeScaleDialog(
    context: Context, val url: List<String>,
    val index: Int = 0
) : CenterPopupView(context) {

    var action: (() -> Unit)? = null
    /**
     * Holds one indicator view per URL, in url order, so page selection can restyle them by
     * position.
     */
    private val indicators = mutableListOf<View>()

    // 按图像宽高比给视图加边距，使视图与图像比例一致
    private fun fitViewToImage(
        view: View,
        imageWidth: Int,
        imageHeight: Int,
        viewWidth: Int,
        viewHeight: Int
    ) {


        // Float division, so a zero height gives Infinity or NaN instead of throwing; both ratios
        // are width over height.
        val viewAspectRatio = viewWidth.toFloat() / viewHeight
        val imageAspectRatio = imageWidth * 1.0f / imageHeight

        // The cast requires the banner to sit in a RelativeLayout; margins are set in pairs, so
        // left equals right and top equals bottom.
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        var leftMargin = 0
        val topMargin: Int

        // Example: a 1000x2000 view (ratio 0.5) with a 3:4 image (0.75) takes this branch, so top
        // = (2000 - 1000/0.75)/2 = 333; a 1000x1000 view with the same image takes the other
        // branch, so left = (1000 - 750)/2 = 125.
        if (viewAspectRatio < imageAspectRatio) {
            // 视图比图像窄，宽度填满，上下留边
            topMargin = ((viewHeight - viewWidth / imageAspectRatio) / 2).toInt()
        } else {
            // 视图比图像宽，高度填满，左右留边
            leftMargin = ((viewWidth - viewHeight * imageAspectRatio) / 2).toInt()
            topMargin = 0
        }

        layoutParams.leftMargin = leftMargin
        layoutParams.topMargin = topMargin
        layoutParams.rightMargin = leftMargin
        layoutParams.bottomMargin = topMargin

        view.layoutParams = layoutParams
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<RelativeLayout>(com.cymezo.idpicture.R.id.root).throttleClick {
            dismiss()
        }


        // Only the starting image sizes the banner, so later pages with other ratios keep this
        // padding; url[index] throws if index lies outside url.
        Glide.with(context).asBitmap().load(url[index]).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Posted to the root so its width and height are read later from the message queue
                // rather than during onCreate, when they may still be zero.
                findViewById<RelativeLayout>(com.cymezo.idpicture.R.id.root).post {
                    fitViewToImage(
                        findViewById<Banner<*, *>>(com.cymezo.idpicture.R.id.banner),
                        resource.width, resource.height,
                        findViewById<RelativeLayout>(com.cymezo.idpicture.R.id.root).width,
                        findViewById<RelativeLayout>(com.cymezo.idpicture.R.id.root).height
                    )
                }
            }

        })


        findViewById<Banner<*, *>>(com.cymezo.idpicture.R.id.banner).addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter2<String>(url) {

                override fun onBindView(
                    holder: BannerViewHolder,
                    data: String,
                    position: Int,
                    size: Int
                ) {

                    // The tag records which URL this holder is showing, so a load that finishes
                    // after the holder is rebound to another URL is dropped.
                    holder.imageView.tag = data
                    Glide.with(context).asBitmap().load(data).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            holder.root.post {
                                if (holder.imageView.tag == data) holder.imageView.setImageBitmap(resource)
                            }

                            // These click handlers are attached only once the bitmap has arrived,
                            // so before that a tap on the page does not go through them.
                            holder.root.throttleClick {
                                dismiss()
                            }
                            holder.imageView.throttleClick {

                            }

                        }

                    })
                }
            })

        // The looping banner keeps a copy of the last page before the first, so page index is
        // item index + 1.
        findViewById<Banner<*, *>>(com.cymezo.idpicture.R.id.banner).setCurrentItem(index + 1, false)

        findViewById<View>(com.cymezo.idpicture.R.id.view1).visibility = View.GONE
        findViewById<View>(com.cymezo.idpicture.R.id.view2).visibility = View.GONE

        // The starting item gets a 16x8 dp view with a white rounded background, and every other
        // item gets an 8x8 dp view; all have an 8 dp start margin.
        for (i in url.indices) {
            val view = View(context)
            if (i == index) {
                view.layoutParams =
                    LinearLayout.LayoutParams(QMUIDisplayHelper.dpToPx(16), QMUIDisplayHelper.dpToPx(8))
                        .apply { marginStart = QMUIDisplayHelper.dpToPx(8) }
                view.setBackgroundResource(com.cymezo.idpicture.R.drawable.bg_white_radius_8)
            } else {
                view.layoutParams =
                    LinearLayout.LayoutParams(QMUIDisplayHelper.dpToPx(8), QMUIDisplayHelper.dpToPx(8))
                        .apply { marginStart = QMUIDisplayHelper.dpToPx(8) }
                view.setBackgroundResource(com.cymezo.idpicture.R.drawable.bg_64ffffff_8)
            }

            indicators.add(view)
            findViewById<LinearLayout>(com.cymezo.idpicture.R.id.linContainer).addView(view)
        }

        findViewById<Banner<*, *>>(com.cymezo.idpicture.R.id.banner).addOnPageChangeListener(object :
            OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The lambda's index shadows the constructor's index. The indicator whose position
                // equals the selected page is widened and the rest shrink back, using the same
                // sizes and drawables as the initial loop.
                indicators.forEachIndexed { index, view ->
                    if (index == position) {
                        view.layoutParams =
                            LinearLayout.LayoutParams(QMUIDisplayHelper.dpToPx(16), QMUIDisplayHelper.dpToPx(8))
                                .apply { marginStart = QMUIDisplayHelper.dpToPx(8) }
                        view.setBackgroundResource(com.cymezo.idpicture.R.drawable.bg_white_radius_8)
                    } else {
                        view.layoutParams =
                            LinearLayout.LayoutParams(QMUIDisplayHelper.dpToPx(8), QMUIDisplayHelper.dpToPx(8))
                                .apply { marginStart = QMUIDisplayHelper.dpToPx(8) }
                        view.setBackgroundResource(com.cymezo.idpicture.R.drawable.bg_64ffffff_8)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


    }

    override fun getImplLayoutId() = com.cymezo.idpicture.R.layout.dialog_image_scale

    /**
     * Caps the popup at the screen width less 32 dp, which leaves 16 dp on each side when
     * centered.
     */
    override fun getMaxWidth() =
        QMUIDisplayHelper.getScreenWidth(context) - QMUIDisplayHelper.dpToPx(32)

    override fun onShow() {
        super.onShow()

    }

    override fun onDismiss() {
        super.onDismiss()


    }

}
