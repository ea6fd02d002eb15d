/*
 * Screen contract for the order flow: each content method for lottery, prizes, order and share has
 * a matching error method, plus calls to show photo URLs and a titled prompt.
 */
package com.cymezo.idpicture.ui.activity.order

import android.view.View
import com.cymezo.idpicture.base.BaseView
import com.cymezo.idpicture.bean.ShareContent
import com.cymezo.idpicture.bean.order.Order

interface OrderView : BaseView {
    fun showLottery(v: View, listener: LotteryActivity.LotteryListener, r: Reward)
    fun showLotteryError(t: Throwable)

    fun showPrizes(prizes: List<Reward>)
    fun showPrizeError(t: Throwable)

    fun showOrder(order: Order)
    fun showOrderError(t: Throwable)

    fun showShare(content: ShareContent)
    fun showShareError(t: Throwable)

    fun showPhotoUrls(originUrl: String, coverUrl: String, backgroundBlueUrl: String)

    fun showPrompt(title: String, message: String)
}
