package com.cymezo.idpicture.bean

/**
 * A photo made with an uploaded face model, as NewImages keeps it (Aibitmaps, change_face_list_key).
 */
class ChangeFaceModelBitmapResult {
    /** The key the server keeps the photo under. */
    var key: String? = null
}
