package com.cymezo.idpicture.bean

/**
 * One home-page ad: the image to show and the page it opens.
 */
class Ad(
    val imageUrl: String,
    val linkUrl: String
)
