/*
 * Holds an active-trip lookup outcome: ok flag, optional trip details, status code and error text.
 */
package com.cytadex.androidapp.push

data class ActiveTripResult(
    val ok: Boolean,
    val trip: TripDetailResult? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
