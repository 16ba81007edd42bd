package com.cytadex.androidapp.push

/**
 * Result of a passenger's star rating for a trip.
 */
data class TripPassengerRatingResult(
    val ok: Boolean,
    val stars: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
