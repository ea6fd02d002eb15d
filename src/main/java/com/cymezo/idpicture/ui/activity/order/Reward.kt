/*
 * Holds a reward's name, image URL and an optionally loaded bitmap.
 */
package com.cymezo.idpicture.ui.activity.order

import android.graphics.Bitmap

data class Reward(
    val name: String?,
    val imageUrl: String,
    var bitmap: Bitmap? = null
)
