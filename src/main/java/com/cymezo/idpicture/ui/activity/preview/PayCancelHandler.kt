/*
 * Handles cancellation of a payment-dialog order for one of three activity types. The public
 * constructors fix the owner type, and invoke dispatches on it: SavePhotoActivity and
 * TuringNewPreviewActivity get their own branch, and anything else is cast to BasePreviewActivity.
 * With an order id, each branch logs a cancel analytics event and then opens an order detail
 * screen with the order id and three dialog flags set to true. Without one, control passes to the
 * activity's own missing-order handling.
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
 * Run when the payment dialog's order was cancelled: on BasePreviewActivity, SavePhotoActivity and
 * TuringNewPreviewActivity.
 */
internal class PayCancelHandler private constructor(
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
                "支付取消"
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
        } else {
            // Without an order id the activity reports the error with a null argument, and no
            // analytics event is sent.
            activity.handleOrderError(null)
        }
    }

    private fun onSavePhoto(activity: SavePhotoActivity) {
        if (orderId != null) {
            // Analytics failures must not block opening the order
            try {
                // Pay status 0 logs only for multi-page specs (pages above 1, null treated as 0)
                // or image-photo specs, checked in that order; any other status always logs the
                // group event.
                when (activity.payStatus) {
                    0 -> {
                        when {
                            activity.spec.pages ?: 0 > 1 -> trackEvent("支付弹窗结婚照", "支付取消")
                            activity.spec.isImagePhoto != null && activity.spec.isImagePhoto == true -> trackEvent("支付弹窗形象照", "支付取消")
                            else -> null
                        }
                    }
                    else -> {
                        trackEvent("支付弹窗团体", "支付取消")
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
        } else {
            // Without an order id the pending pay order is reset with null and nothing is logged.
            activity.resetPayOrder(null)
        }
    }

    private fun onTuringNewPreview(activity: TuringNewPreviewActivity) {
        if (orderId != null) {
            // Pay style 0 and any other value log under different event names.
            if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                logClick("支付弹窗精修", "支付取消")
            } else {
                logClick("支付弹窗AI", "支付取消")
            }

            // Pay type 1 with style 0 opens OrderTuringDetailActivity; pay type 1 with another
            // style logs an extra event and opens OrderDetailActivity; any other pay type opens
            // OrderDetailActivity.
            if (TuringNewPreviewActivity.getPayType(activity) == 1) {
                if (TuringNewPreviewActivity.getPayStyle(activity) == 0) {
                    activity.launchActivity(Intent(activity, OrderTuringDetailActivity::class.java).apply {
                        putExtra("order_id", orderId)
                        putExtra("show dialog", true)
                        putExtra("show dialog save", true)
                        putExtra("show dialog cartoon", true)
                    })
                } else {
                    logClick("AI保存页支付弹窗", "放弃支付")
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
        } else {
            // The missing-order case goes through a static helper on the activity, passing null.
            TuringNewPreviewActivity.handleMissingOrder(activity, null)
        }
    }
}
