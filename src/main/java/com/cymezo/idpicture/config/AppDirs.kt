package com.cymezo.idpicture.config

/**
 * Where an order's photos are saved for the user: a folder per order number in the app's picture
 * folder, holding one subfolder per definition ("高清", "标准"), with a zip of each next to it
 * ("<order number>高清.zip"). BABY and rootDir are the same folder under the names other order
 * callbacks use.
 */
object AppDirs {
    val photoDir: String
        get() = AppConfig.APP_PICTURE_DIR

    val BABY: String
        get() = photoDir

    val rootDir: String
        get() = photoDir
}
