package com.cytadex.androidapp.passenger.trip

import com.cytadex.androidapp.push.TripPoint

/**
 * Immutable payload delivered by the trip lifecycle socket.
 */
data class TripSocketUpdate(
    val tripId: String,
    val lifecycleStatus: String?,
    val driverId: String?,
    val driverName: String?,
    val driverPhone: String?,
    val plateNumber: String?,
    val registrationCountry: String?,
    val vehicleType: String?,
    val vehicleMake: String?,
    val vehicleModel: String?,
    val vehicleYear: Int?,
    val vehicleColor: String?,
    val vehicleTypeLabel: String?,
    val driverTotalTrips: Int?,
    val driverRating: Double?,
    val driverAvatarUrl: String?,
    val vehiclePhotoUrl: String?,
    val helmetPhotoUrl: String?,
    val surgeMultiplier: Double?,
    val fareAmount: Int?,
    val pickup: TripPoint?,
    val dropoff: TripPoint?,
    val requestedVehicleType: String?,
    val tripKind: String?,
)
