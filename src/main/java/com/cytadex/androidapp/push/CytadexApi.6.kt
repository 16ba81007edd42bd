package com.cytadex.androidapp.push

import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.util.optDisplayString
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class CytadexApi {
    fun acceptTrip(
    accessToken: String,
    tripId: String,
): TripRequestResult =            authorizedPost("/trips/$tripId/accept", accessToken, JSONObject()) { json, code, raw ->
                if (json == null) {
                    TripRequestResult(
                        ok = false,
                        statusCode = code,
                        error = parseApiError(raw, code),
                    )
                } else {
                    val trip = json.optJSONObject("trip")
                    TripRequestResult(
                        ok = true,
                        tripId = trip?.optString("id") ?: tripId,
                        status = json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
                            ?: trip?.optString("lifecycleStatus"),
                        fareAmount = trip?.optInt("fareAmount"),
                    )
                }
            }

    fun getActiveTrip(accessToken: String): ActiveTripResult =        authorizedGet("/trips/active", accessToken) { json, code, raw ->
                if (json == null) {
                    ActiveTripResult(false, statusCode = code, error = parseApiError(raw, code))
                } else {
                    val tripJson = json.optJSONObject("trip")
                    ActiveTripResult(
                        ok = true,
                        trip = tripJson?.let { parseTripDetail(it, it.optString("id")) },
                    )
                }
            }

    fun getTrip(accessToken: String, tripId: String): TripDetailResult =        authorizedGet("/trips/$tripId", accessToken) { json, code, raw ->
                if (json == null) {
                    TripDetailResult(
                        ok = false,
                        statusCode = code,
                        error = parseApiError(raw, code),
                    )
                } else {
                    parseTripDetail(json.optJSONObject("trip"), tripId)
                }
            }

    fun cancelTrip(
    accessToken: String,
    tripId: String,
    reason: String,
    note: String? = null,
): CancelTripResult {
        val body = JSONObject().put("reason", reason)
        if (!note.isNullOrBlank()) body.put("note", note)
        return authorizedPost("/trips/$tripId/cancel", accessToken, body) { json, code, raw ->
            if (json == null) {
                CancelTripResult(ok = false, statusCode = code, error = parseApiError(raw, code))
            } else {
                val jsonError = json.optString("error").takeIf { it.isNotBlank() }
                if (jsonError != null) {
                    CancelTripResult(ok = false, statusCode = code, error = jsonError)
                } else {
                    val trip = json.optJSONObject("trip")
                    val rawStatus = run {
                        if (trip != null) {
                            val lifecycle = trip.optString("lifecycleStatus")
                            if (!lifecycle.isNullOrBlank()) return@run lifecycle
                        }
                        json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
                            ?: trip?.optString("status")?.takeIf { it.isNotBlank() }
                            ?: "CANCELLED"
                    }
                    val status = TripLifecycle.normalize(rawStatus) ?: "CANCELLED"
                    CancelTripResult(
                        ok = true,
                        lifecycleStatus = status,
                        cancellationFeeAmount = json.optJSONObject("cancellationPolicy")?.optInt("feeAmount"),
                        cancellationPolicyMessage = json.optJSONObject("cancellationPolicy")?.optString("message"),
                    )
                }
            }
        }
    }

    fun getTripRating(accessToken: String, tripId: String): TripRatingResult =
        authorizedGet("/trips/$tripId/rating", accessToken) { json, code, raw ->
            if (json == null) {
                TripRatingResult(ok = false, statusCode = code, error = parseApiError(raw, code))
            } else {
                val rating = json.optJSONObject("rating")
                TripRatingResult(
                    ok = true,
                    stars = if (rating != null && rating.has("stars") && !rating.isNull("stars")) rating.optInt("stars") else null,
                )
            }
        }

    fun rateTrip(
        accessToken: String,
        tripId: String,
        stars: Int,
        comment: String? = null,
        tags: List<String> = emptyList(),
    ): TripRatingResult {
        val body = JSONObject().put("stars", stars)
        if (!comment.isNullOrBlank()) body.put("comment", comment)
        if (tags.isNotEmpty()) body.put("tags", JSONArray().apply { tags.forEach { put(it) } })
        return authorizedPost("/trips/$tripId/rating", accessToken, body) { json, code, raw ->
            if (json == null) {
                TripRatingResult(ok = false, statusCode = code, error = parseApiError(raw, code))
            } else {
                TripRatingResult(
                    ok = true,
                    stars = json.optJSONObject("rating")?.optInt("stars"),
                )
            }
        }
    }

    fun getTripReceipt(accessToken: String, tripId: String): TripReceiptResult =
        authorizedGet("/trips/$tripId/receipt", accessToken, CytadexApiGetTripReceiptClosure)

    fun listSavedPlaces(accessToken: String): SavedPlacesResult =
        authorizedGet("/passengers/places", accessToken, CytadexApiListSavedPlacesClosure)

    /** POST /passengers/places — guarda un lugar. */
    fun savePlace(
        accessToken: String,
        label: String,
        address: String,
        lat: Double,
        lng: Double,
        placeKind: String,
    ): SavedPlacesResult {
        val body = JSONObject()
            .put("label", label)
            .put("address", address)
            .put("lat", lat)
            .put("lng", lng)
            .put("placeKind", placeKind)
        return authorizedPost("/passengers/places", accessToken, body, CytadexApiSavePlaceClosure)
    }

    /** GET /passengers/emergency-contacts — lista contactos de emergencia. */
    fun listEmergencyContacts(accessToken: String): EmergencyContactsResult =
        authorizedGet("/passengers/emergency-contacts", accessToken, CytadexApiListEmergencyContactsClosure)

    /** POST /passengers/emergency-contacts — agrega contacto. */
    fun addEmergencyContact(accessToken: String, name: String, phone: String): EmergencyContactsResult {
        val body = JSONObject().put("name", name).put("phone", phone)
        return authorizedPost("/passengers/emergency-contacts", accessToken, body, CytadexApiAddEmergencyContactClosure)
    }

    /** DELETE /passengers/emergency-contacts/{id}. */
    fun deleteEmergencyContact(accessToken: String, contactId: String): GenericApiResult {
        val request = Request.Builder()
            .url("${buildApiUrl("/passengers/emergency-contacts/$contactId")}")
            .addHeader("Authorization", "Bearer $accessToken")
            .delete()
            .build()
        return execute(request, CytadexApiDeleteEmergencyContactClosure)
    }

    /** POST counter-offer rejection. */
    fun rejectCounterOffer(
        accessToken: String,
        tripId: String,
        offerId: String,
    ): CounterOfferResult =
        authorizedPost(
            "/trips/$tripId/counter-offers/$offerId/reject",
            accessToken,
            JSONObject(),
            CytadexApiRejectCounterOfferClosure,
        )

        fun updateTripStatus(
        accessToken: String,
        tripId: String,
        lifecycleStatus: String,
    ): TripStatusResult =
        authorizedPatch(
            "/trips/$tripId/status",
            accessToken,
            JSONObject().put("status", lifecycleStatus),
        ) { json, code, raw ->
            if (json == null) {
                TripStatusResult(ok = false, statusCode = code, error = raw)
            } else {
                val trip = parseTripDetail(json.optJSONObject("trip"), tripId)
                TripStatusResult(
                    ok = true,
                    tripId = trip.tripId,
                    lifecycleStatus = json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
                        ?: trip.lifecycleStatus,
                    fareAmount = trip.fareAmount,
                    currency = trip.currency,
                    driverId = trip.driverId,
                    driverName = trip.driverName,
                    plateNumber = trip.plateNumber,
                    vehicleType = trip.vehicleType,
                    pickup = trip.pickup,
                    dropoff = trip.dropoff,
                )
            }
        }

    private fun parseTripDetail(trip: JSONObject?, fallbackId: String): TripDetailResult {
        if (trip == null) return TripDetailResult(ok = false, error = "trip vacío")
        return TripDetailResult(
            ok = true,
            tripId = trip.optDisplayString("id") ?: fallbackId,
            lifecycleStatus = trip.optDisplayString("lifecycleStatus")
                ?: trip.optDisplayString("status"),
            fareAmount = if (trip.has("fareAmount") && !trip.isNull("fareAmount")) trip.optInt("fareAmount") else null,
            currency = trip.optDisplayString("currency") ?: "USD",
            driverId = trip.optDisplayString("driverId"),
            driverName = trip.optDisplayString("driverName"),
            driverPhone = trip.optDisplayString("driverPhone"),
            plateNumber = trip.optDisplayString("plateNumber"),
            registrationCountry = trip.optDisplayString("registrationCountry"),
            vehicleType = trip.optDisplayString("vehicleType"),
            vehicleMake = trip.optDisplayString("vehicleMake"),
            vehicleModel = trip.optDisplayString("vehicleModel"),
            vehicleYear = if (trip.has("vehicleYear") && !trip.isNull("vehicleYear")) trip.optInt("vehicleYear") else null,
            vehicleColor = trip.optDisplayString("vehicleColor"),
            vehicleTypeLabel = trip.optDisplayString("vehicleTypeLabel"),
            driverTotalTrips = if (trip.has("driverTotalTrips") && !trip.isNull("driverTotalTrips")) trip.optInt("driverTotalTrips") else null,
            driverAvatarUrl = trip.optDisplayString("driverAvatarUrl"),
            vehiclePhotoUrl = trip.optDisplayString("vehiclePhotoUrl"),
            helmetPhotoUrl = trip.optDisplayString("helmetPhotoUrl"),
            passengerName = trip.optDisplayString("passengerName"),
            riderName = trip.optDisplayString("riderName"),
            distanceMeters = if (trip.has("distanceMeters")) trip.optInt("distanceMeters") else null,
            bookingMode = trip.optDisplayString("bookingMode"),
            pickup = parseTripPoint(trip.optJSONObject("pickup")),
            stops = parseTripPoints(trip.optJSONArray("stops")),
            dropoff = parseTripPoint(trip.optJSONObject("dropoff")),
            tripKind = trip.optDisplayString("tripKind"),
            requestedVehicleType = trip.optDisplayString("requestedVehicleType"),
            driverRating = if (trip.has("driverRating") && !trip.isNull("driverRating")) trip.optDouble("driverRating") else null,
            surgeMultiplier = if (trip.has("surgeMultiplier")) trip.optDouble("surgeMultiplier") else null,
            paymentMethod = trip.optDisplayString("paymentMethod"),
            paymentStatus = trip.optDisplayString("paymentStatus"),
        )
    }

}
