package com.cymezo.idpicture.bean.order

/**
 * Images shown around orders: the popup after an order, the assist banner and the lottery banner.
 */
class Banners(
    val popupUrl: String,
    val assistUrl: String,
    val lotteryUrl: String
)
