/*
 * Stateless helpers that read an order's meta, treating absent counts as zero and an absent coupon
 * flag as unused.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.bean.order.Order

object OrderPrizes {
    private fun getPrizeCount(order: Order): Int {
        val count = order.meta?.prizeCount
        if (count != null) {
            return count
        }
        return 0
    }

    private fun getShareCount(order: Order): Int {
        val count = order.meta?.shareCount
        if (count != null) {
            return count
        }
        return 0
    }

    fun hasShared(order: Order): Boolean {
        return this.getShareCount(order)>0
    }

    fun getPrizeTitle(order: Order): String {
        return if (this.getPrizeCount(order)==1) {
            // A prize count of exactly one uses the order's own title; here and in the fallback
            // below, !! throws if that title is null.
            order.meta?.title!!
        } else {
            order.meta?.prize?.title ?: order.meta?.title!!
        }
    }

    fun getOrderId(order: Order): String? {
        return order.meta?.orderId
    }

    fun getPrizeName(order:Order): String {
        return if (this.getPrizeCount(order) == 1) "谢谢参与" else {
            order.meta?.prize?.name ?: "谢谢参与"
        }
    }

    fun isPrizeClaimable(order: Order): Boolean {
        // A prize with shareCount 0 is claimable; after one share it no longer is.
        return order.meta?.prize != null && this.getShareCount(order)==0
    }

    fun isCouponUsed(order: Order): Boolean {
        val used = order.meta?.couponUsed
        if (used != null) {
            return used
        }
        return false
    }

    fun canShare(order: Order): Boolean {
        // For example, prizeCount 2 with couponUsed null gives true; prizeCount 0 gives false
        // whatever the coupon state.
        return !this.isCouponUsed(order) && this.getPrizeCount(order) > 0
    }
}
