package com.cymezo.idpicture.util

object UnicodeUtils {

    /**
     * 把中文转成Unicode码
     * @param src
     */
    fun encodeUnicode(src: String): String {
        var ir = ""
        for (element in src) {
            ir += "\\u"
            var s = Integer.toHexString(element.toInt())
            while (s.length < 4) {
                s = "0$s"
            }
            ir += s
        }
        return ir
    }

    /**
     * 把Unicode码转成中文
     * @param unicode
     */
    fun decodeUnicode(unicode: String): String {
        val str: Array<String>
        var ir = ""
        str = unicode.split("\\\\u".toRegex()).toTypedArray()
        // Text before the first escape is dropped, and a non-hex piece makes toInt throw.
        for (i in 1 until str.size) {
            ir += str[i].toInt(16).toChar().toString()
        }
        return ir
    }

}
