/*
 * Holds pixel size limits, millimetres per inch, and default and maximum compression quality.
 */
package com.cymezo.idpicture.ui.activity.spec

object SpecConstants {
    // 常量定义
    internal const val MAX_WIDTH_PX = 1005
    internal const val MAX_HEIGHT_PX = 1595
    internal const val MM_PER_INCH = 25.4f
    internal const val DEFAULT_COMPRESS_QUALITY = 70
    const val MAX_QUALITY = 100
}
