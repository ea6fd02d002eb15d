package com.cymezo.idpicture.bean

/**
 * An uploaded face model, as NewImages lists it (change_face_model_list).
 */
class ChangeFaceModelResult
