package com.cymezo.idpicture.common

import com.cymezo.idpicture.util.Prefs
import com.google.gson.JsonParser

/**
 * The keyword the user searched specs with last (newest entry of the stored search history).
 */
object KeywordProvider {

    @JvmStatic
    fun getKeyword(): String {
        val history = Prefs.getString("SEARCH_HISTORY")
        if (history.isEmpty()) return ""
        val list = JsonParser.parseString(history).asJsonArray
        return if (list.size() == 0) "" else list[0].asString
    }
}
