/*
 * Carries a trip rating outcome; only ok is required, others default null.
 */
package com.cytadex.androidapp.push

data class TripRatingResult(
    val ok: Boolean,
    val stars: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
