package com.cytadex.androidapp.push

import com.cytadex.androidapp.map.MapDriverMarker
import com.cytadex.androidapp.util.optDisplayString
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class CytadexApi {
  fun geocodeReverse(accessToken: String, lat: Double, lng: Double): GeocodeResult {
    val payload = JSONObject()
      .put("lat", lat)
      .put("lng", lng)

    return authorizedPost("/geocode/reverse", accessToken, payload) { json, code, raw ->
      if (json == null) {
        GeocodeResult(false, null, null, code, parseApiError(raw, code))
      } else {
        val address = json.optString("address").takeIf { it.isNotBlank() }
        if (address == null) {
          GeocodeResult(false, null, null, null, "direccion vacia")
        } else {
          GeocodeResult(true, address = address)
        }
      }
    }
  }

  fun requestTrip(
    accessToken: String,
    pickup: TripPoint,
    dropoff: TripPoint,
    bookingMode: String = "standard",
    offeredFare: Int? = null,
    serviceType: String = "economy",
    tripKind: String = "ride",
    scheduledAt: String? = null,
    cargoDescription: String? = null,
    paymentMethod: String = "cash",
    riderName: String? = null,
    couponCode: String? = null,
    paymentMethodId: String? = null,
    stops: List<TripPoint> = emptyList(),
    idempotencyKey: String? = null,
    accessibilityOptions: List<String> = emptyList()
  ): TripRequestResult {
    val payload = JSONObject()
      .put("pickup", pickup.toJson())
      .put("dropoff", dropoff.toJson())
      .put("bookingMode", bookingMode)
      .put("serviceType", serviceType)
      .put("tripKind", tripKind)
      .put("radiusMeters", 5000)
      .put("paymentMethod", paymentMethod)

    if (offeredFare != null) payload.put("offeredFare", offeredFare)
    if (!scheduledAt.isNullOrBlank()) payload.put("scheduledAt", scheduledAt)
    if (!cargoDescription.isNullOrBlank()) payload.put("cargoDescription", cargoDescription)
    if (!riderName.isNullOrBlank()) payload.put("riderName", riderName)
    if (!couponCode.isNullOrBlank()) payload.put("couponCode", couponCode)
    if (!paymentMethodId.isNullOrBlank()) payload.put("paymentMethodId", paymentMethodId)
    if (!idempotencyKey.isNullOrBlank()) payload.put("idempotencyKey", idempotencyKey)

    // Accesibilidad: solo se envía si hay opciones elegidas.
    if (accessibilityOptions.isNotEmpty()) {
      val arr = org.json.JSONArray()
      accessibilityOptions.forEach { arr.put(it) }
      payload.put("accessibilityOptions", arr)
    }

    if (stops.isNotEmpty()) {
      val stopsArray = org.json.JSONArray()
      stops.forEach { stopsArray.put(it.toJson()) }
      payload.put("stops", stopsArray)
    }

    return authorizedPost("/trips", accessToken, payload) { json, code, raw ->
      if (json == null) {
        // Prefer the message and code from the api error payload; fall back to the parsed raw error.
        val apiErr = parseApiErrorPayload(raw)
        TripRequestResult(
          ok = false,
          statusCode = code,
          error = apiErr.message?.takeIf { it.isNotBlank() } ?: parseApiError(raw, code),
          apiCode = apiErr.code,
          unpaidCashDebts = apiErr.unpaidCashDebts
        )
      } else {
        val trip = json.optJSONObject("trip")
        val tripId = trip?.optString("id")
        val lifecycleStatus = json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
          ?: trip?.optString("lifecycleStatus")
        val nearbyDriversCount = json.optInt("nearbyDriversCount")

        TripRequestResult(
          ok = true,
          tripId = tripId,
          lifecycleStatus = lifecycleStatus,
          nearbyDriversCount = nearbyDriversCount,
          initialDriverMarkers = parseNearbyDrivers(json.optJSONArray("nearbyDrivers")),
          fareAmount = trip?.optInt("fareAmount")
        )
      }
    }
  }

  fun listRequestedTrips(accessToken: String): RequestedTripsResult {
    return authorizedGet("/trips/requested", accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(
          ok = true,
          trips = parseTripSummaries(json.optJSONArray("trips"))
        )
      }
    }
  }

  fun listMyTrips(
    accessToken: String,
    limit: Int = 50,
    offset: Int = 0,
    status: String? = null
  ): RequestedTripsResult {
    val qs = buildString {
      append("?limit=" + limit + "&offset=" + offset)
      if (!status.isNullOrBlank()) append("&status=" + status)
    }

    return authorizedGet("/trips/mine$qs", accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(
          ok = true,
          trips = parseTripSummaries(json.optJSONArray("trips"))
        )
      }
    }
  }

  fun listScheduledTrips(accessToken: String, limit: Int = 20): RequestedTripsResult {
    return authorizedGet("/trips/scheduled?limit=" + limit, accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(ok = true, trips = parseTripSummaries(json.optJSONArray("trips")))
      }
    }
  }

  fun listUpcomingScheduledTrips(accessToken: String, limit: Int = 20): RequestedTripsResult {
    return authorizedGet("/trips/upcoming?limit=" + limit, accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(ok = true, trips = parseTripSummaries(json.optJSONArray("trips")))
      }
    }
  }

  fun changeTripDestination(
    accessToken: String,
    tripId: String,
    dropoff: TripPoint
  ): ChangeDestinationResult {
    val payload = JSONObject().put("dropoff", dropoff.toJson())

    return authorizedPatch("/trips/$tripId/destination", accessToken, payload) { json, code, raw ->
      if (json == null) {
        ChangeDestinationResult(false, statusCode = code, error = parseApiError(raw, code))
      } else {
        val trip = json.optJSONObject("trip")
        ChangeDestinationResult(
          ok = true,
          tripId = trip?.optString("id") ?: tripId,
          lifecycleStatus = trip?.optString("lifecycleStatus"),
          fareAmount = trip?.optInt("fareAmount"),
          dropoff = parseTripPoint(trip?.optJSONObject("dropoff"))
        )
      }
    }
  }

  /**
   * GET /config/public (no authentication). Returns the platform's public configuration.
   */
  fun getPublicConfig(): PublicConfigResult {
    val request = Request.Builder()
      .url(buildApiUrl("/config/public"))
      .get()
      .build()

    return execute(request, CytadexApiGetPublicConfigClosure)
  }

  /**
   * Passenger analytics: POST /passengers/analytics (authenticated passenger).
   */
  fun postPassengerAnalytics(
    accessToken: String,
    eventName: String,
    payload: JSONObject = JSONObject()
  ): GenericApiResult {
    val body = JSONObject()
      .put("eventName", eventName)
      .put("payload", payload)

    return authorizedPost("/passengers/analytics", accessToken, body, CytadexApiPostPassengerAnalyticsClosure)
  }

  fun getNearbyDrivers(accessToken: String, tripId: String): NearbyDriversResult {
    return authorizedGet("/trips/$tripId/nearby-drivers", accessToken) { json, code, raw ->
      if (json == null) {
        NearbyDriversResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        NearbyDriversResult(
          ok = true,
          drivers = parseNearbyDrivers(json.optJSONArray("drivers")),
          driversNearby = json.optInt("nearbyDriversCount")
        )
      }
    }
  }

  private fun parseNearbyDrivers(driversJson: JSONArray?): List<MapDriverMarker> {
    val drivers = mutableListOf<MapDriverMarker>()
    if (driversJson == null) {
      return drivers
    }

    for (index in 0 until driversJson.length()) {
      val d = driversJson.optJSONObject(index) ?: continue
      val lat = d.optDouble("lat")
      val lng = d.optDouble("lng")
      if (!lat.isFinite() || !lng.isFinite()) {
        continue
      }

      drivers.add(
        MapDriverMarker(
          driverId = d.optString("driverId").takeIf { it.isNotBlank() },
          lat = lat,
          lng = lng,
          heading = if (d.has("heading") && !d.isNull("heading")) d.optDouble("heading") else null
        )
      )
    }

    return drivers
  }

  private fun parseTripSummaries(tripsJson: JSONArray?): List<TripSummary> {
    val trips = mutableListOf<TripSummary>()
    if (tripsJson == null) {
      return trips
    }

    for (index in 0 until tripsJson.length()) {
      val trip = tripsJson.optJSONObject(index) ?: continue
      val pickup = trip.optJSONObject("pickup")
      val dropoff = trip.optJSONObject("dropoff")
      trips.add(
        TripSummary(
          id = optDisplayString(trip, "id") ?: "",
          lifecycleStatus = optDisplayString(trip, "lifecycleStatus")
            ?: optDisplayString(trip, "status"),
          fareAmount = if (trip.has("fareAmount") && !trip.isNull("fareAmount")) {
            trip.optInt("fareAmount")
          } else {
            null
          },
          currency = optDisplayString(trip, "currency") ?: "USD",
          pickupAddress = pickup?.let { optDisplayString(it, "address") }
            ?: optDisplayString(trip, "pickupAddress"),
          dropoffAddress = dropoff?.let { optDisplayString(it, "address") }
            ?: optDisplayString(trip, "dropoffAddress"),
          bookingMode = optDisplayString(trip, "bookingMode"),
          offeredFareAmount = if (trip.has("offeredFareAmount") && !trip.isNull("offeredFareAmount")) {
            trip.optInt("offeredFareAmount")
          } else {
            null
          },
          tripKind = optDisplayString(trip, "tripKind"),
          scheduledAt = optDisplayString(trip, "scheduledAt"),
          cargoDescription = optDisplayString(trip, "cargoDescription"),
          passengerName = optDisplayString(trip, "passengerName")
            ?: optDisplayString(trip, "riderName")
        )
      )
    }

    return trips
  }
}
