/*
 * Describes one trip: a required id plus nullable status, fare, address, booking and cargo
 * details.
 */
package com.cytadex.androidapp.push

/**
 * Callers must pass lifecycleStatus, fareAmount and pickupAddress, even as null; currency defaults
 * to USD.
 */
data class TripSummary(
    val id: String,
    val lifecycleStatus: String?,
    val fareAmount: Int?,
    val currency: String? = "USD",
    val pickupAddress: String?,
    val dropoffAddress: String? = null,
    val bookingMode: String? = null,
    val offeredFareAmount: Int? = null,
    val tripKind: String? = null,
    val scheduledAt: String? = null,
    val cargoDescription: String? = null,
    val passengerName: String? = null
)
