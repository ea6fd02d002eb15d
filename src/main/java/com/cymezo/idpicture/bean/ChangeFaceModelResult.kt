package com.cymezo.idpicture.bean

/**
 * An uploaded face model, as NewImages lists it (change_face_model_list).
 */
class ChangeFaceModelResult {
    /** The key the server keeps the photo under. */
    var key: String? = null
}
