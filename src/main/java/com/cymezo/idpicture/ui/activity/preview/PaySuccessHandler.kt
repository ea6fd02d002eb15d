/*
 * Handles a paid payment-dialog order for one of three activity types, mirroring the cancel
 * handler but logging success events. The public constructors fix the owner type, and invoke
 * dispatches on it, with anything other than SavePhotoActivity or TuringNewPreviewActivity cast to
 * BasePreviewActivity. With an order id, each branch sends an analytics event and opens an order
 * detail screen carrying the order id and three dialog flags set to true. Without one, every
 * branch returns without logging or navigating.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.app.Activity
import android.content.Intent
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.UpdateCheck
import com.cymezo.idpicture.util.logClick
import com.cymezo.idpicture.util.trackEvent

/**
 * Run when the payment dialog's order was paid: on BasePreviewActivity, SavePhotoActivity and
 * TuringNewPreviewActivity.
 */
internal class PaySuccessHandler private constructor(
    private val orderId: Int?,
    private val owner: Activity
) : () -> Unit {

    /**
     * The public constructors accept only the three supported activity types, which is why the
     * else branch of invoke can cast to BasePreviewActivity.
     */
    constructor(orderId: Int?, activity: BasePreviewActivity) : this(orderId, activity as Activity)

    constructor(orderId: Int?, activity: SavePhotoActivity) : this(orderId, activity as Activity)

    constructor(orderId: Int?, activity: TuringNewPreviewActivity) : this(orderId, activity as Activity)

    override fun invoke() {
        when (val activity = owner) {
            is SavePhotoActivity -> onSavePhoto(activity)
            is TuringNewPreviewActivity -> onTuringNewPreview(activity)
            else -> onBasePreview(activity as BasePreviewActivity)
        }
    }

    private fun onBasePreview(activity: BasePreviewActivity) {
        if (orderId != null) {
            // The event name depends on VIP status, where a null config counts as non-VIP; VIP
            // users are split further by whether NewImages.isAigcKeyTuring() holds.
            trackEvent(
                if (UpdateCheck.getConfigs()?.isVip() == true) {
                    if (NewImages.isAigcKeyTuring()) {
                        "支付弹窗寸照高清"
                    } else {
                        "支付弹窗寸照普通"
                    }
                } else {
                    "支付弹窗寸照"
                },
                "支付成功"
            )
            // Pay type 1 opens OrderDetailActivity; any other value opens
            // OrderTuringDetailActivity, with identical extras.
            if (activity.getPayType() == 1) {
                activity.openIntent(
                    Intent(activity, OrderDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    }
                )
            } else {
                activity.openIntent(
                    Intent(activity, OrderTuringDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    }
                )
            }
        }
    }

    private fun onSavePhoto(activity: SavePhotoActivity) {
        if (orderId != null) {
            // Analytics failures must not block opening the order
            try {
                // Pay status 0 logs only for multi-page specs (pages above 1, null treated as 0)
                // or image-photo specs, checked in that order, so a spec matching neither sends
                // nothing; any other status always logs the group event.
                when (activity.payStatus) {
                    0 -> {
                        when {
                            activity.spec.pages ?: 0 > 1 -> trackEvent("支付弹窗结婚照", "支付成功")
                            activity.spec.isImagePhoto != null && activity.spec.isImagePhoto == true -> trackEvent("支付弹窗形象照", "支付成功")
                            else -> null
                        }
                    }
                    else -> {
                        trackEvent("支付弹窗团体", "支付成功")
                    }
                }
            } catch (e: Exception) {
            }

            val intent = Intent(activity, OrderDetailActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("show dialog", true)
                .putExtra("show dialog save", true)
                .putExtra("show dialog cartoon", true)

            activity.launch(intent)
        }

    }

    private fun onTuringNewPreview(activity: TuringNewPreviewActivity) {
        // A null order id skips logging and navigation entirely, unlike the cancel path, which
        // reports the missing order.
        if (orderId != null) {
            // Pay style 0 and any other value log under different event names.
            if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                logClick("支付弹窗精修", "支付成功")
            } else {
                logClick("支付弹窗AI", "支付成功")
            }

            // Pay type 1 with style 0 opens OrderTuringDetailActivity; pay type 1 with another
            // style logs an extra success event and opens OrderDetailActivity; any other pay type
            // opens OrderDetailActivity.
            if (TuringNewPreviewActivity.getPayType(activity) == 1) {
                if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                    activity.launchActivity(Intent(activity, OrderTuringDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    })
                } else {
                    logClick("AI保存页支付弹窗", "支付成功")
                    activity.launchActivity(Intent(activity, OrderDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    })
                }
            } else {
                activity.launchActivity(Intent(activity, OrderDetailActivity::class.java).apply {
                    putExtra("order_id", orderId)
                    putExtra("show dialog", true)
                    putExtra("show dialog save", true)
                    putExtra("show dialog cartoon", true)
                })
            }
        }
    }
}
