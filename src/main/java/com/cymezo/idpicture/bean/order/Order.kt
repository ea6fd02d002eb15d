package com.cymezo.idpicture.bean.order

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.util.FormatHelper

/**
 * An order of the user. Amounts are in cents. state is the order state ("created", "paid",
 * "cancelled", ...), type is "batch" for an order that pays several others. photo holds the
 * ordered photo, info what it was made from. A print order also has the quantity, the contact
 * data, its discounts and shipping data; orderType is its kind as shown to the user. lotteryUrl is
 * the order's lottery page, prizeName the prize won there and assistCode the code for asking
 * friends to assist.
 */
class Order(
    val id: Int,
    val orderNo: String,
    val type: String?,
    val state: String,
    val createTime: String,
    val isPaid: Boolean,
    val isFree: Boolean?,
    val price: Int,
    val unitPrice: Int?,
    val payMoney: Int,
    val preferential: Int,
    val extra: Int?,
    val discount: Int?,
    val fee: Int?,
    val deliveryType: Int,
    val pickupStation: PickupStation?,
    val pickupAppointedAt: String?,
    val photo: Photo,
    val info: Info
) : Parcelable {

    var quantity: Int = 0
    var userName: String? = null
    var userPhone: String? = null
    var userAddress: String? = null
    var shareDiscount: Int = 0
    var couponDiscount: Int = 0
    var orderType: String? = null
    var shippingQueryUrl: String? = null
    private var shippingBy: String? = null
    private var shippingNo: String? = null
    var lotteryUrl: String? = null
    var prizeName: String? = null
    var assistCode: String? = null
    /** Checked in a list that pays or prints several orders (not sent, not kept). */
    var isSelected: Boolean = false

    /** The amount before the share and coupon discounts, e.g. "25.00". */
    val priceBeforeDiscount: String
        get() = FormatHelper.formatPrice((payMoney + shareDiscount + couponDiscount).toLong())

    val shareDiscountText: String
        get() = FormatHelper.formatPrice(shareDiscount.toLong())

    val couponDiscountText: String
        get() = FormatHelper.formatPrice(couponDiscount.toLong())

    /** The amount to pay, e.g. "20.00". */
    val priceTotalText: String
        get() = FormatHelper.formatPrice(payMoney.toLong())

    /** The carrier, or a placeholder while the order is not shipped. */
    fun getShippingBy(context: Context): String =
        shippingBy ?: context.getString(R.string.order_shipping_none)

    /** The tracking number, or a placeholder while the order is not shipped. */
    fun getShippingNoText(context: Context): String =
        shippingNo ?: context.getString(R.string.order_shipping_none)

    /**
     * The ordered photo: its spec and backdrops, the name of the chosen colour and where the
     * files are; originUrl is the cut-out photo and coverUrl its mask, from which the order's
     * photos are composed again (FetchHelper).
     */
    class Photo(
        val spec: PhotoSpec,
        val backdrops: List<Backdrop>,
        val colorName: String?,
        val url: String?,
        val fileUrl: String?,
        val backUrl: String?,
        val originUrl: String?,
        val coverUrl: String?
    ) : Parcelable {

        private constructor(source: Parcel) : this(
            source.readParcelable<PhotoSpec>(PhotoSpec::class.java.classLoader)!!,
            source.createTypedArrayList(Backdrop.CREATOR) ?: emptyList<Backdrop>(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(spec, flags)
            dest.writeTypedList(backdrops)
            dest.writeString(colorName)
            dest.writeString(url)
            dest.writeString(fileUrl)
            dest.writeString(backUrl)
            dest.writeString(originUrl)
            dest.writeString(coverUrl)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
                override fun createFromParcel(source: Parcel): Photo = Photo(source)
                override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * What the photo was made from: the spec, the chosen backdrops and the added text, if any.
     */
    class Info(
        val photoSpec: PhotoSpec,
        val backdrops: List<Backdrop>,
        val text: String?
    ) : Parcelable {

        private constructor(source: Parcel) : this(
            source.readParcelable<PhotoSpec>(PhotoSpec::class.java.classLoader)!!,
            source.createTypedArrayList(Backdrop.CREATOR) ?: emptyList<Backdrop>(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(photoSpec, flags)
            dest.writeTypedList(backdrops)
            dest.writeString(text)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Info> = object : Parcelable.Creator<Info> {
                override fun createFromParcel(source: Parcel): Info = Info(source)
                override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
            }
        }
    }

    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: "",
        source.readString(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt() != 0,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readInt(),
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readInt(),
        source.readParcelable<PickupStation>(PickupStation::class.java.classLoader),
        source.readString(),
        source.readParcelable<Photo>(Photo::class.java.classLoader)!!,
        source.readParcelable<Info>(Info::class.java.classLoader)!!
    ) {
        quantity = source.readInt()
        userName = source.readString()
        userPhone = source.readString()
        userAddress = source.readString()
        shareDiscount = source.readInt()
        couponDiscount = source.readInt()
        orderType = source.readString()
        shippingQueryUrl = source.readString()
        shippingBy = source.readString()
        shippingNo = source.readString()
        lotteryUrl = source.readString()
        prizeName = source.readString()
        assistCode = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(orderNo)
        dest.writeString(type)
        dest.writeString(state)
        dest.writeString(createTime)
        dest.writeInt(if (isPaid) 1 else 0)
        dest.writeValue(isFree)
        dest.writeInt(price)
        dest.writeValue(unitPrice)
        dest.writeInt(payMoney)
        dest.writeInt(preferential)
        dest.writeValue(extra)
        dest.writeValue(discount)
        dest.writeValue(fee)
        dest.writeInt(deliveryType)
        dest.writeParcelable(pickupStation, flags)
        dest.writeString(pickupAppointedAt)
        dest.writeParcelable(photo, flags)
        dest.writeParcelable(info, flags)
        dest.writeInt(quantity)
        dest.writeString(userName)
        dest.writeString(userPhone)
        dest.writeString(userAddress)
        dest.writeInt(shareDiscount)
        dest.writeInt(couponDiscount)
        dest.writeString(orderType)
        dest.writeString(shippingQueryUrl)
        dest.writeString(shippingBy)
        dest.writeString(shippingNo)
        dest.writeString(lotteryUrl)
        dest.writeString(prizeName)
        dest.writeString(assistCode)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
            override fun createFromParcel(source: Parcel): Order = Order(source)
            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }
    }
}
