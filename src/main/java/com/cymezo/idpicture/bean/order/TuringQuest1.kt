package com.cymezo.idpicture.bean.order

import com.cymezo.idpicture.bean.photo.Backdrop1
import com.cymezo.idpicture.bean.photo.UploadPhotoSpec

/**
 * A stored-photo order of the refined photo on one of the spec's backdrops (crop_spec, the colours
 * it runs from and to); the other fields as in TuringQuest.
 */
class TuringQuest1(
    val processed_images: List<String>,
    val spec_id: Int?,
    val download_spec: UploadPhotoSpec?,
    val crop_spec: List<Backdrop1>,
    val background: List<Backdrop1>,
    val custom_text: String?,
    val custom: List<Backdrop1>,
    val scale_refine: Boolean,
    val mask: String
)
