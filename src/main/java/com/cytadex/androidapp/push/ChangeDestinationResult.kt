/*
 * Holds a destination change outcome: trip id, lifecycle status, fare amount and new dropoff
 * point, all optional and null by default.
 */
package com.cytadex.androidapp.push

data class ChangeDestinationResult(
    val ok: Boolean,
    val tripId: String? = null,
    val lifecycleStatus: String? = null,
    val fareAmount: Int? = null,
    val dropoff: TripPoint? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
