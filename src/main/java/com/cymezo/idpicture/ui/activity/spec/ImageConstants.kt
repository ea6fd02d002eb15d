/*
 * Holds a private image size limit of 1280, readable only inside this object.
 */
package com.cymezo.idpicture.ui.activity.spec

object ImageConstants {
    // 常量定义
    private const val MAX_IMAGE_SIZE = 1280
}
