/*
 * Wraps the outcome of a profile request; the profile, status code and error all default to null.
 */
package com.cytadex.androidapp.push

data class PassengerProfileResult(
    val ok: Boolean,
    val profile: PassengerProfile? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
