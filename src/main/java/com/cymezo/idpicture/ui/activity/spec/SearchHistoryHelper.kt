/*
 * Keeps search strings newest first, loaded as JSON from the SEARCH_HISTORY preference on
 * construction and written back by saveHistory. add does not persist, so callers must call
 * saveHistory afterwards, while clear saves at once.
 */
package com.cymezo.idpicture.ui.activity.spec

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cymezo.idpicture.util.Prefs.getString
import com.cymezo.idpicture.util.Prefs.putString
import java.lang.reflect.Type
import java.util.LinkedList

internal class SearchHistoryHelper(private val gson: Gson) {
    internal val history: LinkedList<String>

    init {
        val type: Type = object : TypeToken<LinkedList<String>>() {}.type
        val s = getString("SEARCH_HISTORY")
        // An empty stored string starts an empty list instead of parsing it.
        history = if (s.isEmpty()) LinkedList()
        else gson.fromJson(s, type)
    }

    internal fun add(s: String) {
        history.remove(s)
        history.addFirst(s)
        // Removing a repeated entry first keeps entries unique; a 17th entry drops the oldest.
        while (history.size > 16) history.removeLast()
    }

    internal fun clear() {
        history.clear()
        saveHistory()
    }

    internal fun saveHistory() {
        val s = gson.toJson(history)
        putString("SEARCH_HISTORY", s)
    }
}
