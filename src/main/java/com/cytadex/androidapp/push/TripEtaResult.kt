/*
 * Holds the outcome of a trip ETA lookup, with every field except ok defaulting to null.
 */
package com.cytadex.androidapp.push

data class TripEtaResult(
    val ok: Boolean,
    val etaMinutes: Int? = null,
    val distanceKm: Double? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
