package com.cymezo.idpicture.bean.photo

/**
 * An upload slot for the changed mask of a photo: the mask is uploaded under key.
 */
class ChangeMask(val key: String?, val url: String?)
