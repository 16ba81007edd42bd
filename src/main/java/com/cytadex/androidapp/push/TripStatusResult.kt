/*
 * Holds a trip status lookup's outcome: ok plus optional trip, fare, driver, vehicle, pickup,
 * dropoff, status code and error details, each null unless set.
 */
package com.cytadex.androidapp.push

data class TripStatusResult(
    val ok: Boolean,
    val tripId: String? = null,
    val lifecycleStatus: String? = null,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val driverId: String? = null,
    val driverName: String? = null,
    val plateNumber: String? = null,
    val vehicleType: String? = null,
    val pickup: TripPoint? = null,
    val dropoff: TripPoint? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
