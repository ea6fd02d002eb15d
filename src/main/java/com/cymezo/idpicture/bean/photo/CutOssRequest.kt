package com.cymezo.idpicture.bean.photo

/**
 * Asks for an upload slot for the mask of the photo the server holds under key.
 */
class CutOssRequest(val key: String)
