/*
 * Success flag, trip list defaulting to empty, optional status code and error.
 */
package com.cytadex.androidapp.push

data class RequestedTripsResult(
    val ok: Boolean,
    val trips: List<TripSummary> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null
)
