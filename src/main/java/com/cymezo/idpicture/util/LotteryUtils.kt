package com.cymezo.idpicture.util

import com.cymezo.idpicture.bean.order.Order

/**
 * The lottery state of an order. A paid order with a lottery page can draw once; after a win
 * (prizeName set) friends can be asked to assist with the order's assist code.
 */
object LotteryUtils {

    @JvmStatic
    fun canDrawLottery(order: Order): Boolean =
        order.isPaid && !order.lotteryUrl.isNullOrEmpty() && order.prizeName == null

    @JvmStatic
    fun isAssistAvailable(order: Order): Boolean =
        order.prizeName != null && !order.assistCode.isNullOrEmpty()

    @JvmStatic
    fun getAssistCode(order: Order): String? = order.assistCode

    @JvmStatic
    fun getLotteryUrl(order: Order): String = order.lotteryUrl ?: ""

    @JvmStatic
    fun getPrizeName(order: Order): String = order.prizeName ?: ""
}
