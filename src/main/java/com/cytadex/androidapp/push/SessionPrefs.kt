/*
 * Keeps the session in a private preferences file, with one string key per value. Each setter
 * writes asynchronously through apply(), and setting null removes the key. isLoggedIn depends only
 * on the access token being non-blank.
 */
package com.cytadex.androidapp.push

import android.content.Context
import android.content.SharedPreferences
import com.cytadex.androidapp.BuildConfig

/**
 * Session storage on SharedPreferences: server URL, tokens and the signed-in user.
 */
class SessionPrefs(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var baseUrl: String?
        get() = prefs.getString(KEY_BASE_URL, null)
        set(value) = prefs.edit().putString(KEY_BASE_URL, value).apply()

    var accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    var refreshToken: String?
        get() = prefs.getString(KEY_REFRESH_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    var userEmail: String?
        get() = prefs.getString(KEY_USER_EMAIL, null)
        set(value) = prefs.edit().putString(KEY_USER_EMAIL, value).apply()

    var userRole: String?
        get() = prefs.getString(KEY_USER_ROLE, null)
        set(value) = prefs.edit().putString(KEY_USER_ROLE, value).apply()

    var driverId: String?
        get() = prefs.getString(KEY_DRIVER_ID, null)
        set(value) = prefs.edit().putString(KEY_DRIVER_ID, value).apply()

    /** Ends the session; the server URL stays. */
    fun clear() {
        // The URL is read before clearing and put back in the same edit, so it survives. Within
        // one edit, clear() is applied before the puts, whatever their order.
        val url = baseUrl
        prefs.edit().clear().putString(KEY_BASE_URL, url).apply()
    }

    fun isLoggedIn(): Boolean = !accessToken.isNullOrBlank()

    /** A stored server URL other than the build's is replaced by the build's. */
    fun migrateDevUrlToProduction() {
        // A missing URL stays missing; only a stored URL that differs from
        // BuildConfig.API_BASE_URL is overwritten.
        val stored = baseUrl ?: return
        if (stored != BuildConfig.API_BASE_URL) baseUrl = BuildConfig.API_BASE_URL
    }

    private companion object {
        const val PREFS_NAME = "cytadex_session"
        const val KEY_BASE_URL = "base_url"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_USER_EMAIL = "user_email"
        const val KEY_USER_ROLE = "user_role"
        const val KEY_DRIVER_ID = "driver_id"
    }
}
