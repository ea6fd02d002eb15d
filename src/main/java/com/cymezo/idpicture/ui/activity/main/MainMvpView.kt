/*
 * Callbacks through which MainPresenter hands network results or failures to the main screen. A
 * show method runs after a successful request and an error method after a failed one.
 */
package com.cymezo.idpicture.ui.activity.main

import com.cymezo.idpicture.base.BaseView
import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.photo.Categories
import com.cymezo.idpicture.bean.photo.PhotoSpec

interface MainMvpView : BaseView {

    fun showCategories(categories: Categories)

    fun showHotSpecs(hotSpecs: @JvmSuppressWildcards List<PhotoSpec>)

    fun showConfigs(configs: Configs)

    fun showSpecsError()

    fun showCategoriesError()

    /** The order as the server holds it now (fetchOrder). */
    fun onOrderUpdated(order: Order)
}
