/*
 * Strips parenthesised size tags from display names.
 */
package com.cymezo.idpicture.util

/**
 * 去除名称中的尺寸标识
 */
object SizeTagRemover {

    fun stripSizeTags(name: String): String {
        // Matches full-width brackets holding px, kb or mm in any case; for example,
        // "ID（295x413px）" becomes "ID".
        return Regex("(?i)（[^（）]+(?:px|kb|mm)[^（）]*）").replace(name, "")
    }
}
