/*
 * Wraps the app context's default SharedPreferences in a singleton with string and boolean
 * accessors, plus token helpers built on them. The token lives under "token" alongside a
 * "custom_token" flag: setToken raises the flag, clearToken blanks the token and lowers the flag,
 * and needsUserCheck and isTokenEmpty both test for an empty token. Writes use apply, so later
 * reads see them at once while the disk write happens in the background. The preferences are
 * fetched when the object first loads, so App must already provide a context by then.
 */
package com.cymezo.idpicture.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.cymezo.idpicture.App

/**
 * 持久化材料
 */
@Suppress("MemberVisibilityCanPrivate")
object Prefs {
    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(App.context())

    var cachedValue: String = "placeholder"

    @JvmStatic
    val instance: Prefs
        get() = this

    @JvmStatic
    fun putString(key: String, value: String) {
        Logger.log("SharedPreferences $key")
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Prefixes the stored token with "Token ", so an empty token yields just "Token ".
     */
    val authToken: String
        get() = buildAuthHeader("token")

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String = ""): String {
        // The assertion relies on the non-null default being returned for a missing key.
        return preferences.getString(key, defValue)!!
    }

    @JvmStatic
    fun getStringOrEmpty(key: String): String = getString(key)

    /**
     * A token pasted by hand (AboutActivity) replaces the server-issued one and is marked as custom.
     */
    fun setToken(token: String) {
        putString("token", token)
        putBoolean("custom_token", true)
    }

    fun isCustomToken(): Boolean = getBoolean("custom_token")

    /**
     * Without a token the user has to be checked (registered) before an order can be made.
     */
    @JvmStatic
    fun needsUserCheck(): Boolean = isTokenEmpty()

    private fun buildAuthHeader(key: String): String {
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

    @JvmStatic
    fun clearToken() {
        Prefs.putString("token", "")
        putBoolean("custom_token", false)
    }
}

typealias PrefUtil = Prefs

typealias PrefsHelper = Prefs

typealias SharedPreferenceHelper = Prefs

/**
 * The default SharedPreferences of the given context, provided by NetworkModule.
 */
class LocalStorage(context: Context) {
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
