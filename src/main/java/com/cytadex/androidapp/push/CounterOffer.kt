/*
 * Holds one offer tied to a trip and driver; driverName and secondsRemaining may be null.
 */
package com.cytadex.androidapp.push

data class CounterOffer(
    val id: String,
    val tripId: String,
    val driverId: String,
    val driverName: String?,
    val fareAmount: Int,
    val secondsRemaining: Int?,
)
