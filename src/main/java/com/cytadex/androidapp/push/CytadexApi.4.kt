package com.cytadex.androidapp.push

import kotlin.collections.emptyList
import org.json.JSONArray
import org.json.JSONObject

class CytadexApi(
    private val logoutApiUrl: String = "https://dashboard.example/api/logout",
) {
    companion object {
        const val EXPIRED_TOKEN_MESSAGE: String = "SESION_EXPIRADA"
    }

    private fun parseUnpaidCashDebts(arr: JSONArray?): List<UnpaidCashDebt> {
        if (arr == null) {
            return emptyList()
        }
        val out = ArrayList<UnpaidCashDebt>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val tripId = o.optString("tripId").takeIf { it.isNotBlank() } ?: continue
            val fare = if (o.has("fareAmount")) o.optInt("fareAmount") else null
            val currency = o.optString("currency").takeIf { it.isNotBlank() }
            val completedAt = o.optString("completedAt").takeIf { it.isNotBlank() }
            val pickupAddress = o.optString("pickupAddress").takeIf { it.isNotBlank() }
            val dropoffAddress = o.optString("dropoffAddress").takeIf { it.isNotBlank() }
            out += UnpaidCashDebt(
                tripId = tripId,
                fareAmount = fare,
                currency = currency,
                completedAt = completedAt,
                pickupAddress = pickupAddress,
                dropoffAddress = dropoffAddress,
            )
        }
        return out
    }

    @Deprecated(message = "Use register with security fields", replaceWith = ReplaceWith("register(email, fullName, phone, password)"))
    fun registerLegacy(email: String, fullName: String, phone: String, password: String): RegisterResult {
        return register(email = email, fullName = fullName, phone = phone, password = password)
    }

    fun quoteTrip(
        accessToken: String,
        pickup: TripPoint,
        dropoff: TripPoint,
        serviceType: String? = null,
    ): TripQuoteResult {
        val payload = JSONObject()
            .put("pickup", pickup.toJson())
            .put("dropoff", dropoff.toJson())
        if (!serviceType.isNullOrBlank()) {
            payload.put("serviceType", serviceType)
        }
        return authorizedPost(
            path = "/trips/quote",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost TripQuoteResult(false, reason = parseApiError(raw, status), statusCode = status)
            }
            val pricing = json.optJSONObject("pricing")
                ?: return@authorizedPost TripQuoteResult(false, reason = "pricing vacio")
            TripQuoteResult(
                ok = true,
                fareAmount = pricing.optInt("fareAmount"),
                currency = pricing.optString("currency"),
                zoneLabel = pricing.optString("zoneLabel"),
                serviceType = pricing.optString("serviceType").takeIf { it.isNotBlank() },
                serviceLabel = pricing.optString("serviceLabel").takeIf { it.isNotBlank() },
                distanceKm = pricing.optDouble("distanceKm").takeIf { pricing.has("distanceKm") && !pricing.isNull("distanceKm") },
                etaMinutes = pricing.optInt("etaMinutes").takeIf { pricing.has("etaMinutes") },
                routePolyline = pricing.optString("routePolyline").takeIf { it.isNotBlank() },
                trafficSource = pricing.optString("trafficSource").takeIf { it.isNotBlank() },
            )
        }
    }

    fun quoteTripOptions(
        accessToken: String,
        pickup: TripPoint,
        dropoff: TripPoint,
        tripKind: String = "ride",
        scheduledAt: String? = null,
        couponCode: String? = null,
        stops: List<TripPoint> = emptyList(),
    ): TripQuoteOptionsResult {
        val payload = JSONObject()
            .put("pickup", pickup.toJson())
            .put("dropoff", dropoff.toJson())
            .put("allOptions", true)
            .put("tripKind", tripKind)
        if (!scheduledAt.isNullOrBlank()) {
            payload.put("scheduledAt", scheduledAt)
        }
        if (!couponCode.isNullOrBlank()) {
            payload.put("couponCode", couponCode)
        }
        if (stops.isNotEmpty()) {
            val arr = JSONArray()
            for (s in stops) {
                arr.put(s.toJson())
            }
            payload.put("stops", arr)
        }
        return authorizedPost(
            path = "/trips/quote",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost TripQuoteOptionsResult(false, reason = parseApiError(raw, status), statusCode = status)
            }
            val optionsArr = json.optJSONArray("options")
                ?: return@authorizedPost TripQuoteOptionsResult(false, reason = "options vacio")
            val options = buildList {
                for (i in 0 until optionsArr.length()) {
                    val o = optionsArr.optJSONObject(i) ?: continue
                    add(
                        QuoteServiceOption(
                            serviceType = o.optString("serviceType").takeIf { it.isNotBlank() }
                                ?: o.optString("id"),
                            serviceLabel = o.optString("serviceLabel").takeIf { it.isNotBlank() }
                                ?: o.optString("label"),
                            serviceDescription = o.optString("serviceDescription").takeIf { it.isNotBlank() }
                                ?: o.optString("description"),
                            serviceIcon = o.optString("serviceIcon").takeIf { it.isNotBlank() }
                                ?: o.optString("icon", "economy"),
                            fareAmount = o.optInt("fareAmount"),
                            etaMinutes = if (o.has("etaMinutes")) o.optInt("etaMinutes") else 1,
                            currency = o.optString("currency").takeIf { it.isNotBlank() }
                                ?: json.optString("currency", "USD"),
                            baseFareAmount = o.optInt("baseFareAmount").takeIf { o.has("baseFareAmount") },
                            surgeMultiplier = o.optDouble("surgeMultiplier").takeIf { o.has("surgeMultiplier") && !o.isNull("surgeMultiplier") },
                        ),
                    )
                }
            }
            val route = json.optJSONObject("route")
            TripQuoteOptionsResult(
                ok = true,
                options = options,
                currency = json.optString("currency").takeIf { it.isNotBlank() } ?: "USD",
                zoneLabel = json.optString("zoneLabel").takeIf { it.isNotBlank() },
                distanceKm = route?.optDouble("distanceKm")?.takeIf { route.has("distanceKm") },
                routePolyline = route?.optString("polyline")?.takeIf { it.isNotBlank() },
                trafficSource = route?.optString("trafficSource")?.takeIf { it.isNotBlank() },
            )
        }
    }

    fun routePreview(
        accessToken: String,
        pickup: TripPoint,
        dropoff: TripPoint,
    ): RoutePreviewResult {
        val payload = JSONObject()
            .put("pickup", pickup.toJson())
            .put("dropoff", dropoff.toJson())
        return authorizedPost(
            path = "/trips/route-preview",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost RoutePreviewResult(false, reason = parseApiError(raw, status), statusCode = status)
            }
            val route = json.optJSONObject("route")
                ?: return@authorizedPost RoutePreviewResult(false, reason = "route vacio")
            RoutePreviewResult(
                ok = true,
                distanceMeters = route.optInt("distanceMeters"),
                distanceKm = route.optDouble("distanceKm").takeIf { route.has("distanceKm") },
                etaMinutes = route.optInt("etaMinutes").takeIf { route.has("etaMinutes") },
                durationInTrafficSeconds = route.optInt("durationInTrafficSeconds"),
                polyline = route.optString("polyline").takeIf { it.isNotBlank() },
                trafficSource = route.optString("trafficSource").takeIf { it.isNotBlank() },
            )
        }
    }

    fun geocodeSearch(
        accessToken: String,
        query: String,
    ): GeocodeResult {
        val payload = JSONObject().put("query", query)
        return authorizedPost(
            path = "/geocode/search",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost GeocodeResult(false, reason = parseApiError(raw, status), statusCode = status)
            }
            val result = json.optJSONObject("result")
                ?: return@authorizedPost GeocodeResult(false, reason = "resultado vacio")
            GeocodeResult(
                ok = true,
                point = TripPoint(
                    lat = result.optDouble("lat"),
                    lng = result.optDouble("lng"),
                    address = result.optString("address"),
                ),
            )
        }
    }

    fun geocodeSuggest(
        accessToken: String,
        query: String,
        limit: Int = 5,
    ): GeocodeSuggestionsResult {
        val payload = JSONObject()
            .put("query", query)
            .put("limit", limit)
        return authorizedPost(
            path = "/geocode/suggest",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost GeocodeSuggestionsResult(false, reason = parseApiError(raw, status), statusCode = status)
            }
            val arr = json.optJSONArray("suggestions")
            val items = buildList {
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        add(
                            TripPoint(
                                lat = o.optDouble("lat"),
                                lng = o.optDouble("lng"),
                                address = o.optString("address"),
                            ),
                        )
                    }
                }
            }
            GeocodeSuggestionsResult(ok = true, suggestions = items)
        }
    }

}

data class DeviceRegistrationResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

class CytadexApiException(message: String) : Exception(message)

data class RegisterResult(
    val ok: Boolean,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val driverId: String? = null,
    val email: String? = null,
    val emailVerificationRequired: Boolean = false,
    val reason: String? = null,
    val statusCode: Int? = null,
    val verificationToken: String? = null,
    val driverEarningRegistered: Boolean = false,
)

data class PinLoginData(
    val accessToken: String,
    val refreshToken: String,
    val driverId: String,
    val email: String,
)

data class PasswordResetRequestResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class PasswordResetVerifyResult(
    val ok: Boolean,
    val resetToken: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class EmailChangeResult(
    val ok: Boolean,
    val accessToken: String? = null,
    val changeToken: String? = null,
    val destinationHint: String? = null,
    val verificationRequired: Boolean = true,
    val cooldownRemainingSec: Int = 0,
    val lockRemainingSec: Int = 0,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class OfferActionResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class DriverProfileResult(
    val ok: Boolean,
    val profilePayload: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class DriverApplyResult(
    val ok: Boolean,
    val reviewStatus: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class DocumentUploadResult(
    val ok: Boolean,
    val document: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class TrafficAlertCreateResult(
    val ok: Boolean,
    val alert: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class TripLifecycleResult(
    val ok: Boolean,
    val tripId: String? = null,
    val status: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class TripCollectPaymentResult(
    val ok: Boolean,
    val tripId: String? = null,
    val status: String? = null,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val paymentSettledAt: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class DriverTripHistoryResult(
    val ok: Boolean,
    val rows: List<DriverTripHistoryRow> = emptyList(),
    val total: Int = 0,
    val hasMore: Boolean = false,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class TripQuoteResult(
    val ok: Boolean,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val zoneLabel: String? = null,
    val serviceType: String? = null,
    val serviceLabel: String? = null,
    val distanceKm: Double? = null,
    val etaMinutes: Int? = null,
    val routePolyline: String? = null,
    val trafficSource: String? = null,
    val statusCode: Int? = null,
    val reason: String? = null,
)

data class TripQuoteOptionsResult(
    val ok: Boolean,
    val options: List<QuoteServiceOption> = emptyList(),
    val currency: String? = null,
    val zoneLabel: String? = null,
    val distanceKm: Double? = null,
    val routePolyline: String? = null,
    val trafficSource: String? = null,
    val statusCode: Int? = null,
    val reason: String? = null,
)

data class RoutePreviewResult(
    val ok: Boolean,
    val distanceMeters: Int? = null,
    val distanceKm: Double? = null,
    val etaMinutes: Int? = null,
    val durationInTrafficSeconds: Int? = null,
    val polyline: String? = null,
    val trafficSource: String? = null,
    val statusCode: Int? = null,
    val reason: String? = null,
)

data class SavedAddressResult(
    val ok: Boolean,
    val address: SavedAddress? = null,
    val addresses: List<SavedAddress> = emptyList(),
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class QuoteComparisonResult(
    val ok: Boolean,
    val comparison: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class FleetVehicleResult(
    val ok: Boolean,
    val vehicle: FleetVehicleDto? = null,
    val vehicles: List<FleetVehicleDto> = emptyList(),
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class SharedTripResult(
    val ok: Boolean,
    val trip: SharedTripDto? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class FareEstimateResult(
    val ok: Boolean,
    val oracle: FareOracleResult? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class RiderRatingResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class GeocodeResult(
    val ok: Boolean,
    val point: TripPoint? = null,
    val statusCode: Int? = null,
    val reason: String? = null,
)

data class GeocodeSuggestionsResult(
    val ok: Boolean,
    val suggestions: List<TripPoint> = emptyList(),
    val statusCode: Int? = null,
    val reason: String? = null,
)

data class TripPoint(
    val lat: Double,
    val lng: Double,
    val address: String,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("lat", lat)
        .put("lng", lng)
        .put("address", address)
}

data class QuoteServiceOption(
    val serviceType: String,
    val serviceLabel: String,
    val serviceDescription: String,
    val serviceIcon: String,
    val fareAmount: Int,
    val etaMinutes: Int,
    val currency: String,
    val baseFareAmount: Int? = null,
    val surgeMultiplier: Double? = null,
)
