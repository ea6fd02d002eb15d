package com.cymezo.idpicture.bean.order

import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.UploadPhotoSpec

/**
 * A stored-photo order of the refined photo on a custom backdrop: processed_images are the keys of
 * the refined cut-outs, mask the key of their mask; download_spec gives the size when there is no
 * spec_id. scale_refine is set for the clothed cut-out.
 */
class TuringQuest(
    val processed_images: List<String>,
    val spec_id: Int?,
    val download_spec: UploadPhotoSpec?,
    val crop_spec: List<Backdrop>,
    val background: List<Backdrop>,
    val custom_text: String?,
    val custom: List<Backdrop>,
    val scale_refine: Boolean,
    val mask: String
)
