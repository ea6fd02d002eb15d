package com.cymezo.idpicture.bean.photo

/**
 * The popular specs of the home page.
 */
class Specs(
    val specs: List<PhotoSpec>
)
