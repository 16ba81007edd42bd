/*
 * Success flag plus optional tokens, email, role, driver id, status and message, status code and
 * error text; every field except ok defaults to null.
 */
package com.cytadex.androidapp.push

data class RegisterResult(
    val ok: Boolean,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val email: String? = null,
    val role: String? = null,
    val driverId: String? = null,
    val driverStatus: String? = null,
    val driverMessage: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
