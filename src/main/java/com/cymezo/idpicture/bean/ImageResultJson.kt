/*
 * Pairs a Crop with a list of image strings.
 */
package com.cymezo.idpicture.bean

class ImageResultJson(
        val crop: Crop,
        val imgList: List<String>
)
