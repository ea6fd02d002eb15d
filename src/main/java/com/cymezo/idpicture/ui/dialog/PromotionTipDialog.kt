/*
 * Shows a centered popup that cycles three promotion images in a banner, with a close button and
 * an action image. onCreate fills the image list before handing it to the banner adapter, whose
 * onBindView shows each item by its drawable resource id. Tapping the action image logs a click,
 * opens the share manager's view for this context and then dismisses the popup.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.clickDebounced
import com.cymezo.idpicture.util.trackClick
import com.lxj.xpopup.core.CenterPopupView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import ai.cymezo.lib_share_center.manager.ShareManager

class PromotionTipDialog(context: Context) : CenterPopupView(context) {
    /**
     * Drawable resource ids for the banner, appended in onCreate just before the adapter is built
     * from this list.
     */
    private val ads = mutableListOf<Int>()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_promotion_tip
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.imgClose)?.clickDebounced {
            dismiss()
        }
        ads.add(R.drawable.icon_promotion_show1)
        ads.add(R.drawable.icon_promotion_show2)
        ads.add(R.drawable.icon_promotion_show3)
        // Registering the popup as lifecycle observer ties the banner's playback to the popup's
        // lifecycle.
        findViewById<Banner<Int, PromotionBannerAdapter>>(R.id.banner).addBannerLifecycleObserver(this)
            .setAdapter(PromotionBannerAdapter(ads))
        findViewById<ImageView>(R.id.img1)?.clickDebounced {
            "小漫弹窗".trackClick("去定制")
            ShareManager.get(context)?.show()
            dismiss()
        }
    }

    class PromotionBannerAdapter(data: MutableList<Int>) :
        BannerImageAdapter<Int>(data) {
        override fun onBindView(
            holder: BannerImageHolder,
            data: Int,
            position: Int,
            size: Int
        ) {
            holder.imageView.setImageResource(data)
        }
    }
}
