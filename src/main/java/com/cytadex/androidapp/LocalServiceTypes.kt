/*
 * Builds priced ride options, one per service type, from a trip's distance and traffic duration.
 * buildOptions computes one base fare and scales it per type; estimateFromPoints first
 * approximates distance and duration from coordinates, and buildFreightOptions reprices the van
 * option for cargo.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.location.TrafficEstimator
import com.cytadex.androidapp.push.TripPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object LocalServiceTypes {
    data class Definition(
        val id: String,
        val label: String,
        val description: String,
        val icon: String,
        val multiplier: Double,
        val etaOffsetMinutes: Int
    )

    /**
     * List order sets the order of returned options, and buildFreightOptions needs the "van" entry
     * to exist.
     */
    private val all = listOf(
        Definition("economy", "Económico", "Viajes accesibles · 4 pasajeros", "economy", 1.0, 0),
        Definition("comfort", "Comfort", "Autos amplios · aire acondicionado", "comfort", 1.22, 1),
        Definition("premium", "Premium", "Vehículos ejecutivos", "premium", 1.58, 2),
        Definition("van", "Van", "Hasta 6 pasajeros · equipaje", "van", 1.45, 3),
        Definition("motorcycle", "Moto", "Rápido en tráfico · 1 pasajero", "motorcycle", 0.78, -2)
    )

    fun getAll() = all

    fun buildOptions(
        distanceMeters: Int,
        durationInTrafficSeconds: Int,
        currency: String = "USD"
    ): List<ServiceTypeOption> {
        val km = distanceMeters / 1000.0
        // Durations under one minute, including zero or negative, still count as one minute.
        val minutes = (durationInTrafficSeconds / 60.0).coerceAtLeast(1.0)
        // Example: 5000 m and 600 s give 250 + 85·5 + 15·10 = 825.
        val baseFare = (250 + 85 * km + 15 * minutes).roundToInt()
        return all.map {
            // With that base, comfort gets 825 × 1.22 = 1006.5, rounded to 1007; negative ETA
            // offsets are floored at one minute.
            ServiceTypeOption(
                id = it.id,
                label = it.label,
                description = it.description,
                icon = it.icon,
                fareAmount = (baseFare * it.multiplier).roundToInt(),
                etaMinutes = (minutes.roundToInt() + it.etaOffsetMinutes).coerceAtLeast(1),
                currency = currency
            )
        }
    }

    fun estimateFromPoints(pickup: TripPoint, dropoff: TripPoint): List<ServiceTypeOption> {
        // Diameter is twice the radius, so diameter × asin(√a) is the haversine distance.
        val earthDiameterMeters = 12_742_000.0
        val dLat = Math.toRadians(dropoff.lat) - Math.toRadians(pickup.lat)
        val dLng = Math.toRadians(dropoff.lng - pickup.lng)
        val lat1 = Math.toRadians(pickup.lat)
        val lat2 = Math.toRadians(dropoff.lat)
        // Haversine great-circle distance
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        // Very short or identical points are charged as 500 m.
        val meters = (earthDiameterMeters * asin(sqrt(a))).roundToInt().coerceAtLeast(500)
        // Assumes 8.33 m/s (about 30 km/h) and at least one minute.
        val seconds = (meters / 8.33).roundToInt().coerceAtLeast(60)
        val traffic = (seconds * TrafficEstimator.multiplier()).roundToInt()
        return buildOptions(meters, traffic)
    }

    fun buildFreightOptions(
        distanceMeters: Int,
        durationInTrafficSeconds: Int,
        scheduledAtMillis: Long? = null,
        currency: String = "USD"
    ): List<ServiceTypeOption> {
        // first throws if no option has id "van".
        val van = buildOptions(distanceMeters, durationInTrafficSeconds, currency).first { it.id == "van" }
        val surge = 1.12
        val advanceBookingFee = 150
        // Extra fee when the trip is scheduled at least two hours ahead
        val scheduledFee = scheduledAtMillis?.let { scheduled ->
            val hoursAhead = (scheduled - System.currentTimeMillis()) / 3_600_000.0
            if (hoursAhead >= 2.0) advanceBookingFee else 0
        } ?: 0
        // Example: van 1196 × 1.12 = 1339.52, rounded to 1340, plus 150 if booked ahead.
        return listOf(
            van.copy(
                label = "Flete",
                description = "Transporte de carga · Van",
                fareAmount = ((van.fareAmount * surge).roundToInt() + scheduledFee)
            )
        )
    }
}
