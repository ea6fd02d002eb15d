package com.cymezo.idpicture.util

/**
 * Version names as numbers: "4.4.7" is 4040700 (two digits each for minor, patch and build).
 */
object VersionUtil {
    fun versionCode(name: String): Int {
        val parts = name.trim().split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        var code = 0
        for (i in 0 until 4) code = code * 100 + (parts.getOrNull(i) ?: 0)
        return code
    }
}
