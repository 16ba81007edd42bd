/*
 * Exchanges the stored refresh token for a new token pair under a lock, so concurrent callers
 * refresh one at a time. Returns false when no refresh token is stored, or when the response fails
 * or lacks either token.
 */
package com.cytadex.androidapp.push

object TokenRefresher {
    private val lock = Any()

    fun refreshBlocking(): Boolean = synchronized(lock) {
        val refreshToken = SessionStore.refreshToken ?: return false
        val result = CytadexApi(SessionStore.baseUrl).refresh(refreshToken)
        if (!result.ok || result.accessToken.isNullOrBlank() || result.refreshToken.isNullOrBlank()) {
            // The server refused the refresh token: the session is over.
            if (result.statusCode == 401) SessionStore.clearSession()
            return false
        }
        SessionStore.updateTokens(result.accessToken, result.refreshToken)
        true
    }
}
