package com.cymezo.idpicture.bean.photo

/**
 * An upload slot the server hands out: the photo is PUT to url, and the server then knows it by
 * key.
 */
class Origin(val key: String, val url: String)
