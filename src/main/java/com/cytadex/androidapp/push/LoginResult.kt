/*
 * Holds a login outcome: an ok flag, with tokens, account fields, status code and error null
 * unless supplied.
 */
package com.cytadex.androidapp.push

data class LoginResult(
    val ok: Boolean,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val email: String? = null,
    val role: String? = null,
    val driverId: String? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
