package com.cymezo.idpicture.bean.photo

/**
 * An upload slot for a photo's mask: the mask is PUT to url, and the server then knows it by key.
 */
class CutOssupload(val key: String, val url: String)
