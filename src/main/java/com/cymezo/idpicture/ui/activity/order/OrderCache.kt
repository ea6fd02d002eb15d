/*
 * Holds one process-wide order list, null until something assigns it.
 */
package com.cymezo.idpicture.ui.activity.order

import com.cymezo.idpicture.bean.order.Order

object OrderCache {
    var orders : List<Order>? = null
}
