package com.cymezo.idpicture.bean

/**
 * Version numbers as digit strings, e.g. "4000500", and the text of the update dialog.
 */
class VersionInfo(
    val minVersion: String,
    val latestVersion: String,
    val updateMessage: String?
)
