package com.cymezo.idpicture.bean.order

/**
 * A WeChat Pay request as the printing page hands it over: the fields of WeChat's PayReq.
 */
class TenpayParams(
    val appId: String,
    val nonceStr: String,
    val packageValue: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timeStamp: Int
)
