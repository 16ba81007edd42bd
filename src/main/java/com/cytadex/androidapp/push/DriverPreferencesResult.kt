/*
 * Only ok is required; autoAccept defaults to false and every other field to null.
 */
package com.cytadex.androidapp.push

data class DriverPreferencesResult(
    val ok: Boolean,
    val autoAccept: Boolean = false,
    val autoAcceptMinFare: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
