package com.cymezo.idpicture.bean

/**
 * Upload slot granted by the server: the key and token for the upload, the url the file will have
 * and the image key that names it in an order.
 */
class PostUploadResult(
    val key: String,
    val token: String,
    val url: String,
    val imageKey: String?
)
