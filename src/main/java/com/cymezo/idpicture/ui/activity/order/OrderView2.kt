/*
 * Screen contract for a single order: loading, error and content states, order details, payment
 * and printing steps, photo preview, messages and banners.
 */
package com.cymezo.idpicture.ui.activity.order

import android.graphics.Bitmap
import com.cymezo.idpicture.base.BaseView
import com.cymezo.idpicture.bean.order.Banners
import com.cymezo.idpicture.bean.order.Order

interface OrderView2 : BaseView {
    fun showLoading()
    fun hideLoading2()

    fun showError(error : Throwable)

    fun showContent()

    fun showOrder(order: Order)

    fun showPayment()
    fun showPrinting()

    fun showPreview(origin : Bitmap, preview : Bitmap)

    fun showMessage(msg : String)

    fun showBanners(banners: Banners)
}
