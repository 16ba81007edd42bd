/*
 * Holds the signed-in session in a process-wide singleton that reads and writes through the
 * SessionPrefs given to init. Until init runs, every write is silently dropped, the token and user
 * getters return null, and baseUrl falls back to the build-time API URL. Storing refreshed tokens
 * also asks the realtime socket to reconnect.
 */
package com.cytadex.androidapp.push

import com.cytadex.androidapp.BuildConfig
import com.cytadex.androidapp.realtime.SocketReconnect

object SessionStore {
    private var prefs: SessionPrefs? = null

    fun init(sessionPrefs: SessionPrefs) {
        prefs = sessionPrefs
    }

    var baseUrl: String
        get() = prefs?.baseUrl ?: BuildConfig.API_BASE_URL
        set(value) { prefs?.baseUrl = value }

    /**
     * Kept in memory only, unlike the prefs-backed fields, so changes are lost when the process
     * restarts.
     */
    var deviceId: String = "android-usb-device"

    val accessToken: String? get() = prefs?.accessToken
    val refreshToken: String? get() = prefs?.refreshToken
    val userEmail: String? get() = prefs?.userEmail
    val userRole: String? get() = prefs?.userRole
    val driverId: String? get() = prefs?.driverId

    var currentFcmToken: String? = null

    fun saveSession(login: LoginResult) {
        prefs?.accessToken = login.accessToken
        prefs?.refreshToken = login.refreshToken
        prefs?.userEmail = login.email
        prefs?.userRole = login.role
        prefs?.driverId = login.driverId
    }

    fun updateTokens(accessToken: String, refreshToken: String) {
        prefs?.accessToken = accessToken
        prefs?.refreshToken = refreshToken
        // Runs after both tokens are stored, so the reconnect happens once the new pair is saved.
        SocketReconnect.notifyReconnect()
    }

    fun clearSession() {
        prefs?.clear()
    }

    /**
     * Yields false rather than null before init.
     */
    fun isLoggedIn(): Boolean = prefs?.isLoggedIn() == true
}
