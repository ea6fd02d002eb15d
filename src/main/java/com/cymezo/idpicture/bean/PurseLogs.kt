package com.cymezo.idpicture.bean

/**
 * The purse log page: every entry, newest first.
 */
class PurseLogs(
    val logs: List<Log>
)
