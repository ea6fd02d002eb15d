/*
 * Parcelable holder for backdrops, a string, a price, one Bitmap and optional image lists;
 * @Parcelize generates the parceling code.
 */
package com.cymezo.idpicture.bean

import android.graphics.Bitmap
import android.os.Parcelable

import com.cymezo.idpicture.bean.photo.Backdrop

import kotlinx.parcelize.Parcelize

@Parcelize
class CombiinationItemResult(val backdrop: List<Backdrop>, val bitmaps: List<String>? = null, val string: String, val bitmap: Bitmap, val price: Long, val originbitmaps: List<Bitmap>? = null):Parcelable
