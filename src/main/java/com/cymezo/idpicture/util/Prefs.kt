package com.cymezo.idpicture.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.cymezo.idpicture.App

/**
 * 持久化材料
 */
@Suppress("MemberVisibilityCanPrivate")
object Prefs {
    /**
     * Read once on first access to Prefs, so App.context() must already be available then.
     */
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(App.context())

    var cachedValue: String = "placeholder"

    @JvmStatic
    fun putString(key: String, value: String) {
        Logger.log("SharedPreferences $key")
        // apply() updates memory at once and writes to disk in the background, reporting no
        // failure.
        preferences.edit().putString(key, value).apply()
    }

    fun getAuthToken(): String {
        return buildAuthHeader("token")
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String = ""): String {
        // defValue is non-null and putString stores only non-null values, so !! holds for keys
        // written here.
        return preferences.getString(key, defValue)!!
    }

    private fun buildAuthHeader(key: String): String {
        // An empty token still gives "Token " with a trailing space; check isTokenEmpty first.
        return "Token ${getString(key)}"
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    @Suppress("SameParameterValue")
    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    @JvmStatic
    fun isTokenEmpty(): Boolean {
        return Prefs.getString("token").isEmpty()
    }

    fun clearToken() {
        // Stores an empty string instead of removing the key; isTokenEmpty treats both the same.
        Prefs.putString("token", "")
    }
}
