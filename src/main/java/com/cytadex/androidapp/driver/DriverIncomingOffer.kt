/*
 * Models a ride offer shown to a driver, built either from a full JSON payload or from the few
 * fields a push message carries. Both factories default the currency to "USD", and only fromPush
 * sets an expiry on its own, three minutes from creation. The UI reads the result through
 * displayFare and secondsRemaining instead of picking fields itself. displayFare chooses between
 * the two fare amounts, and secondsRemaining turns the absolute expiry into a countdown.
 */
package com.cytadex.androidapp.driver

import com.cytadex.androidapp.util.optDisplayString
import org.json.JSONObject

data class DriverIncomingOffer(
    val tripId: String,
    val passengerName: String?,
    val pickupAddress: String?,
    val pickupLat: Double?,
    val pickupLng: Double?,
    val dropoffAddress: String?,
    val dropoffLat: Double?,
    val dropoffLng: Double?,
    val distanceMeters: Int?,
    val etaMinutes: Int?,
    val tripDistanceMeters: Int?,
    val fareAmount: Int?,
    val offeredFareAmount: Int?,
    val currency: String?,
    val surgeMultiplier: Double?,
    val bookingMode: String?,
    val zoneLabel: String?,
    val searchExpiresAt: Long?,
) {
    /**
     * In "negotiation" mode a present offeredFareAmount wins. For example, fare 1200 and offered
     * 1000 shows 1000. Any other mode, or a null offer, falls back to fareAmount, which may itself
     * be null.
     */
    fun displayFare(): Int? =
        if (bookingMode == "negotiation" && offeredFareAmount != null) offeredFareAmount else fareAmount

    /**
     * Returns null when there is no expiry. Otherwise the milliseconds left are divided by 1000,
     * which truncates, so 2999 ms gives 2. A result below zero is clamped to 0, so an expired
     * offer reads 0 rather than a negative count.
     */
    fun secondsRemaining(nowMs: Long = System.currentTimeMillis()): Int? {
        if (searchExpiresAt == null) return null
        return (((searchExpiresAt - nowMs) / 1000L).toInt()).coerceAtLeast(0)
    }

    /**
     * fromPush leaves coordinates, distances and booking mode null, so only the fare, ETA,
     * addresses and currency are usable for a push-built offer.
     */
    companion object {
        /** An offer known only by a push's fields, open for three minutes as the overlay window gives it. */
        fun fromPush(
            tripId: String,
            fareAmount: Int?,
            etaMinutes: Int?,
            pickupAddress: String?,
            dropoffAddress: String?,
            currency: String?,
        ) = DriverIncomingOffer(
            tripId = tripId,
            passengerName = null,
            pickupAddress = pickupAddress,
            pickupLat = null,
            pickupLng = null,
            dropoffAddress = dropoffAddress,
            dropoffLat = null,
            dropoffLng = null,
            distanceMeters = null,
            etaMinutes = etaMinutes,
            tripDistanceMeters = null,
            fareAmount = fareAmount,
            offeredFareAmount = null,
            currency = currency ?: "USD",
            surgeMultiplier = null,
            bookingMode = null,
            zoneLabel = null,
            searchExpiresAt = System.currentTimeMillis() + 180_000L,
        )

        fun fromJson(payload: JSONObject): DriverIncomingOffer? {
            // An offer without a tripId cannot be identified, so the whole payload is rejected as
            // null.
            val tripId = payload.optDisplayString("tripId") ?: return null
            // pickup and dropoff are nested objects. When one is missing, its address and both
            // coordinates stay null.
            val pickup = payload.optJSONObject("pickup")
            val dropoff = payload.optJSONObject("dropoff")
            // JSONObject.isNull is true for a missing key as well as a JSON null, so those numeric
            // fields become null in either case. When a key is present with a non-numeric value,
            // optInt and optDouble give their defaults (0 and NaN) instead.
            return DriverIncomingOffer(
                tripId = tripId,
                passengerName = payload.optDisplayString("passengerName"),
                pickupAddress = pickup?.optDisplayString("address"),
                pickupLat = pickup?.let { if (it.has("lat")) it.optDouble("lat") else null },
                pickupLng = pickup?.let { if (it.has("lng")) it.optDouble("lng") else null },
                dropoffAddress = dropoff?.optDisplayString("address"),
                dropoffLat = dropoff?.let { if (it.has("lat")) it.optDouble("lat") else null },
                dropoffLng = dropoff?.let { if (it.has("lng")) it.optDouble("lng") else null },
                distanceMeters = if (!payload.isNull("distanceMeters")) payload.optInt("distanceMeters") else null,
                etaMinutes = if (!payload.isNull("etaMinutes")) payload.optInt("etaMinutes") else null,
                tripDistanceMeters = if (!payload.isNull("tripDistanceMeters")) payload.optInt("tripDistanceMeters") else null,
                fareAmount = if (payload.has("fareAmount") && !payload.isNull("fareAmount")) payload.optInt("fareAmount") else null,
                offeredFareAmount = if (payload.has("offeredFareAmount") && !payload.isNull("offeredFareAmount")) {
                    payload.optInt("offeredFareAmount")
                } else {
                    null
                },
                currency = payload.optDisplayString("currency") ?: "USD",
                surgeMultiplier = if (!payload.isNull("surgeMultiplier")) payload.optDouble("surgeMultiplier") else null,
                bookingMode = payload.optDisplayString("bookingMode"),
                zoneLabel = payload.optDisplayString("zoneLabel"),
                searchExpiresAt = if (payload.has("searchExpiresAt")) payload.optLong("searchExpiresAt") else null,
            )
        }
    }
}
