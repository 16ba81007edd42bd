/*
 * Success flag with optional access and refresh tokens, status code and error.
 */
package com.cytadex.androidapp.push

data class RefreshResult(
    val ok: Boolean,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
