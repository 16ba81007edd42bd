/*
 * Turns a trip socket JSON payload into a TripSocketUpdate. parse reads the nested "trip" object,
 * copies each field and hands the pickup and dropoff objects to parsePoint. Numeric fields are
 * null when the key is absent or JSON null; otherwise they are read with org.json's opt getters.
 * No state is kept between calls.
 */
package com.cytadex.androidapp.passenger.trip

import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.util.optDisplayString
import org.json.JSONObject

object TripSocketUpdateMapper {

    fun parse(payload: JSONObject): TripSocketUpdate? {
        // A payload without a "trip" object, or a trip without an id, yields null rather than a
        // partial update.
        val trip = payload.optJSONObject("trip") ?: return null
        val tripId = trip.optDisplayString("id") ?: return null
        return TripSocketUpdate(
            tripId = tripId,
            lifecycleStatus = TripLifecycle.normalize(
                trip.optDisplayString("lifecycleStatus") ?: trip.optDisplayString("status")
            ),
            driverId = trip.optDisplayString("driverId"),
            driverName = trip.optDisplayString("driverName"),
            driverPhone = trip.optDisplayString("driverPhone"),
            plateNumber = trip.optDisplayString("plateNumber"),
            registrationCountry = trip.optDisplayString("registrationCountry"),
            vehicleType = trip.optDisplayString("vehicleType"),
            vehicleMake = trip.optDisplayString("vehicleMake"),
            vehicleModel = trip.optDisplayString("vehicleModel"),
            vehicleYear = if (trip.has("vehicleYear") && !trip.isNull("vehicleYear")) {
                // The has/isNull check keeps an absent or null year as null, where optInt alone
                // would return 0.
                trip.optInt("vehicleYear")
            } else {
                null
            },
            vehicleColor = trip.optDisplayString("vehicleColor"),
            vehicleTypeLabel = trip.optDisplayString("vehicleTypeLabel"),
            driverTotalTrips = if (trip.has("driverTotalTrips") && !trip.isNull("driverTotalTrips")) {
                trip.optInt("driverTotalTrips")
            } else {
                null
            },
            driverRating = if (trip.has("driverRating") && !trip.isNull("driverRating")) {
                // A present but non-numeric rating comes back from optDouble as NaN, not null.
                trip.optDouble("driverRating")
            } else {
                null
            },
            driverAvatarUrl = trip.optDisplayString("driverAvatarUrl"),
            vehiclePhotoUrl = trip.optDisplayString("vehiclePhotoUrl"),
            helmetPhotoUrl = trip.optDisplayString("helmetPhotoUrl"),
            surgeMultiplier = if (trip.has("surgeMultiplier") && !trip.isNull("surgeMultiplier")) trip.optDouble("surgeMultiplier") else null,
            fareAmount = if (trip.has("fareAmount") && !trip.isNull("fareAmount")) trip.optInt("fareAmount") else null,
            pickup = parsePoint(trip.optJSONObject("pickup")),
            dropoff = parsePoint(trip.optJSONObject("dropoff")),
            requestedVehicleType = trip.optDisplayString("requestedVehicleType"),
            tripKind = trip.optDisplayString("tripKind"),
        )
    }

    private fun parsePoint(json: JSONObject?): TripPoint? {
        // A missing point stays null.
        if (json == null) return null
        // A present point without "lat" or "lng" gets NaN for that coordinate, and the address
        // falls back to "Ubicación" when optDisplayString gives null.
        return TripPoint(
            lat = json.optDouble("lat"),
            lng = json.optDouble("lng"),
            address = json.optDisplayString("address") ?: "Ubicación",
        )
    }
}
