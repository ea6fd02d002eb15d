/*
 * Pairs one page of orders with the paging data returned alongside them.
 */
package com.cymezo.idpicture.bean.order

import com.cymezo.idpicture.bean.Pages

class GetOrdersResult(
    val orders: ArrayList<Order>,
    val pages: Pages
)
