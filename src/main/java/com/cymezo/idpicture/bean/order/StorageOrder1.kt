/*
 * Holds the fields of one order as a plain class whose constructor parameters are its only
 * properties, with no behaviour of its own.
 */
package com.cymezo.idpicture.bean.order

import com.cymezo.idpicture.bean.SizeReSultBean
import com.cymezo.idpicture.bean.TeamRequest
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.Backdrop1
import com.cymezo.idpicture.bean.photo.UploadPhotoSpec

/**
 * Not a data class, so two instances compare by reference and no copy or componentN functions
 * exist. Eight parameters have no default and must be passed, though all but isDressed accept
 * null. The var keys and order_id can be set after construction.
 */
class StorageOrder1(
    val specId: Int?,
    val spec: UploadPhotoSpec?,
    val backdrops: List<Backdrop1>? = null,
    val image_backdrops: List<Backdrop>? = null,
    val text: String?,
    val searchKeyword: String?,

    var imageKey: String?,
    val longitude: Double?,
    val latitude: Double?,
    val isDressed: Boolean,
    val selected_backdrops: List<Backdrop>? = null,
    val group: TeamRequest? = null,
    val watermark: Boolean? = null,
    val hd_width: Int? = null,
    val hd_height: Int? = null,
    var aliKey: String? = null,
    var origin_key: String? = null,
    var inch1_ali_key: String? = null,
    var inch2_ali_key: String? = null,
    var order_id: Int? = null,
    var is_beauty: Boolean = false,
    var review_image_key: String? = null,
    var extra_ali_keys: List<String>? = null,
    var clothes_keys: List<String>? = null,
    var file_bytes: SizeReSultBean? = null,
    var is_aigc_beauty: Boolean? = false,
    val is_feedback_free: Boolean? = false

)
