package com.cymezo.idpicture.bean.order

import android.graphics.Bitmap
import com.cymezo.idpicture.bean.photo.Backdrop

/**
 * A print order filled in over the delivery and confirm screens. The contact data and text are
 * set on the delivery screen; the rest on the confirm screen. Prices are worked out by the server.
 */
class PrintOrder {
    var text: String? = null
    var userName: String = ""
    var userPhone: String = ""
    var userAddress: String = ""
    var divisionCode: String? = null

    var specId: Int? = null
    var quantity: Int = 0
    var urgent: Boolean = false
    var couponCode: String? = null
    var deliveryMethod: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var searchKeyword: String? = null
    var backdrop: Backdrop? = null
    var imageKey: String? = null
    @field:com.cymezo.idpicture.di.Exclude
    var backImage: Bitmap? = null
    @field:com.cymezo.idpicture.di.Exclude
    var maskImage: Bitmap? = null
    var backImageUrl: String? = null
    var maskImageUrl: String? = null

    /**
     * Starts a new order: clears everything.
     */
    fun newOrder() {
        text = null
        userName = ""
        userPhone = ""
        userAddress = ""
        divisionCode = null
        resetOrder()
    }

    /**
     * Clears what the confirm screen fills in, and the division code, keeping the contact data and
     * text.
     */
    fun resetOrder() {
        divisionCode = null
        specId = null
        quantity = 0
        urgent = false
        couponCode = null
        deliveryMethod = null
        latitude = null
        longitude = null
        searchKeyword = null
        backdrop = null
        imageKey = null
        backImage = null
        maskImage = null
        backImageUrl = null
        maskImageUrl = null
    }
}
