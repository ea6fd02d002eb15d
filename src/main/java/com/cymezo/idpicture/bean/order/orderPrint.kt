package com.cymezo.idpicture.bean.order

import com.cymezo.idpicture.bean.PrintingMeta

/**
 * Prints of an existing order again (orderId) with the printing page's PrintingMeta.
 */
class orderPrint(
    val printMethod: String?,
    val orderId: Int,
    val meta: PrintingMeta
)
