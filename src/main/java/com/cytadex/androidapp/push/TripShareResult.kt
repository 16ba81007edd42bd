/*
 * Holds a trip share attempt's outcome; every field except ok defaults to null.
 */
package com.cytadex.androidapp.push

data class TripShareResult(
    val ok: Boolean,
    val shareUrl: String? = null,
    val message: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
