/*
 * Turns server JSON responses about trips, fare quotes, cancellation, coupons, payment methods,
 * emergency contacts and the passenger profile into the app's result types. Most public functions
 * take a Gson JsonObject, write it back out as a string and parse that with org.json, then read
 * every field through opt getters, which do not throw when a key is missing. A missing key
 * therefore becomes a default such as an empty string, 0 or NaN, or it becomes null where the code
 * adds explicit has/isNull checks or uses the optDisplayString helper. Trip summaries and trip
 * points go through private helpers, and the driver and debt list parsers are public and also
 * reused here. The object keeps no state, so its functions can be called in any order.
 */
package com.cytadex.androidapp.network

import com.google.gson.JsonObject
import com.cytadex.androidapp.map.MapDriverMarker
import com.cytadex.androidapp.push.CancelTripResult
import com.cytadex.androidapp.push.CancellationPolicyResult
import com.cytadex.androidapp.push.CouponInfo
import com.cytadex.androidapp.push.CouponValidationResult
import com.cytadex.androidapp.push.CouponsResult
import com.cytadex.androidapp.push.EmergencyContact
import com.cytadex.androidapp.push.EmergencyContactsResult
import com.cytadex.androidapp.push.GenericApiResult
import com.cytadex.androidapp.push.PassengerProfile
import com.cytadex.androidapp.push.PassengerProfileResult
import com.cytadex.androidapp.push.PaymentMethodCard
import com.cytadex.androidapp.push.PaymentMethodsResult
import com.cytadex.androidapp.push.QuoteServiceOption
import com.cytadex.androidapp.push.RequestedTripsResult
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripQuoteOptionsResult
import com.cytadex.androidapp.push.TripReceiptResult
import com.cytadex.androidapp.push.TripRequestResult
import com.cytadex.androidapp.push.TripSummary
import com.cytadex.androidapp.push.UnpaidCashDebt
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.util.optDisplayString
import org.json.JSONArray
import org.json.JSONObject

object TripJsonMapper {

    /**
     * Gson entry point: the object is turned into JSON text so the org.json overload below does
     * all of the field reading.
     */
    fun parseTripDetail(json: JsonObject, fallbackId: String): TripDetailResult =
        parseTripDetail(JSONObject(json.toString()), fallbackId)

    /**
     * Accepts either a bare trip object or a wrapper that holds it under "trip" (see payload
     * below); a null input is the only case that yields ok = false, and the id falls back to
     * fallbackId when the payload has none.
     */
    fun parseTripDetail(trip: JSONObject?, fallbackId: String): TripDetailResult =
        if (trip == null) {
            TripDetailResult(ok = false, error = "trip vacío")
        } else {
        val payload = trip.optJSONObject("trip") ?: trip
        // Integer and rating fields check both has and !isNull so that an absent key or a JSON
        // null gives Kotlin null instead of optInt's default 0. surgeMultiplier checks only
        // isNull, which is also true for an absent key, so both cases give null. The status falls
        // back from "lifecycleStatus" to "status", and the currency falls back to "USD".
        TripDetailResult(
            ok = true,
            tripId = payload.optDisplayString("id") ?: fallbackId,
            lifecycleStatus = payload.optDisplayString("lifecycleStatus") ?: payload.optDisplayString("status"),
            fareAmount = payload.takeIf { it.has("fareAmount") && !it.isNull("fareAmount") }?.optInt("fareAmount"),
            currency = payload.optDisplayString("currency") ?: "USD",
            driverId = payload.optDisplayString("driverId"),
            driverName = payload.optDisplayString("driverName"),
            driverPhone = payload.optDisplayString("driverPhone"),
            plateNumber = payload.optDisplayString("plateNumber"),
            registrationCountry = payload.optDisplayString("registrationCountry"),
            vehicleType = payload.optDisplayString("vehicleType"),
            vehicleMake = payload.optDisplayString("vehicleMake"),
            vehicleModel = payload.optDisplayString("vehicleModel"),
            vehicleYear = payload.takeIf { it.has("vehicleYear") && !it.isNull("vehicleYear") }?.optInt("vehicleYear"),
            vehicleColor = payload.optDisplayString("vehicleColor"),
            vehicleTypeLabel = payload.optDisplayString("vehicleTypeLabel"),
            driverTotalTrips = payload.takeIf { it.has("driverTotalTrips") && !it.isNull("driverTotalTrips") }?.optInt("driverTotalTrips"),
            driverAvatarUrl = payload.optDisplayString("driverAvatarUrl"),
            vehiclePhotoUrl = payload.optDisplayString("vehiclePhotoUrl"),
            helmetPhotoUrl = payload.optDisplayString("helmetPhotoUrl"),
            passengerName = payload.optDisplayString("passengerName"),
            riderName = payload.optDisplayString("riderName"),
            distanceMeters = if (payload.has("distanceMeters")) payload.optInt("distanceMeters") else null,
            bookingMode = payload.optDisplayString("bookingMode"),
            pickup = parseTripPoint(payload.optJSONObject("pickup")),
            stops = parseTripPoints(payload.optJSONArray("stops")),
            dropoff = parseTripPoint(payload.optJSONObject("dropoff")),
            tripKind = payload.optDisplayString("tripKind"),
            requestedVehicleType = payload.optDisplayString("requestedVehicleType"),
            driverRating = payload.takeIf { it.has("driverRating") && !it.isNull("driverRating") }?.optDouble("driverRating"),
            surgeMultiplier = if (!payload.isNull("surgeMultiplier")) payload.optDouble("surgeMultiplier") else null,
            paymentMethod = payload.optDisplayString("paymentMethod"),
            paymentStatus = payload.optDisplayString("paymentStatus"),
        )
    }

    /**
     * A missing "options" array is the only failure here; array entries that are not objects are
     * dropped by mapNotNull. Each option prefers the service-prefixed key and falls back to the
     * plain one, because optString returns "" for a missing key and ifBlank then tries the other.
     * For example, {"id":"moto","fareAmount":3500} under a root currency "PEN" gives id "moto",
     * label "", icon "economy", etaMinutes 1, currency "PEN" and baseFareAmount null.
     */
    fun parseQuoteOptions(json: JsonObject): TripQuoteOptionsResult {
        val root = JSONObject(json.toString())
        val optionsJson = root.optJSONArray("options")
            ?: return TripQuoteOptionsResult(ok = false, error = "options vacio")

        val options = (0 until optionsJson.length()).mapNotNull { index ->
            val item = optionsJson.optJSONObject(index) ?: return@mapNotNull null
            QuoteServiceOption(
                id = item.optString("serviceType").ifBlank { item.optString("id") },
                label = item.optString("serviceLabel").ifBlank { item.optString("label") },
                description = item.optString("serviceDescription").ifBlank { item.optString("description") },
                icon = item.optString("serviceIcon").ifBlank { item.optString("icon", "economy") },
                fareAmount = item.optInt("fareAmount"),
                etaMinutes = if (item.has("etaMinutes")) item.optInt("etaMinutes") else 1,
                currency = item.optString("currency").ifBlank { root.optString("currency", "USD") },
                baseFareAmount = if (item.has("baseFareAmount")) item.optInt("baseFareAmount") else null,
                surgeMultiplier = if (item.has("surgeMultiplier") && !item.isNull("surgeMultiplier")) {
                    item.optDouble("surgeMultiplier")
                } else {
                    null
                },
            )
        }

        // The route block is optional. distanceKm is read only when its key exists, and a blank
        // polyline or traffic source becomes null, so the caller can tell "no route data" from
        // real values.
        val route = root.optJSONObject("route")
        return TripQuoteOptionsResult(
            ok = true,
            options = options,
            currency = root.optString("currency").ifBlank { "USD" },
            zoneLabel = root.optString("zoneLabel").takeIf(String::isNotBlank),
            distanceKm = route?.takeIf { it.has("distanceKm") }?.optDouble("distanceKm"),
            routePolyline = route?.optString("polyline")?.takeIf(String::isNotBlank),
            trafficSource = route?.optString("trafficSource")?.takeIf(String::isNotBlank),
        )
    }

    /**
     * Always reports ok = true. A top-level lifecycleStatus wins over the one inside "trip".
     * Without a "trip" object, tripId and fareAmount are null; with one, missing keys give "" and
     * 0 through the opt defaults.
     */
    fun parseRequestTrip(json: JsonObject): TripRequestResult {
        val root = JSONObject(json.toString())
        val trip = root.optJSONObject("trip")
        return TripRequestResult(
            ok = true,
            tripId = trip?.optString("id"),
            lifecycleStatus = root.optString("lifecycleStatus").takeIf(String::isNotBlank)
                ?: trip?.optString("lifecycleStatus"),
            nearbyDriversCount = if (root.has("nearbyDriversCount")) root.optInt("nearbyDriversCount") else null,
            nearbyDrivers = parseNearbyDrivers(root.optJSONArray("nearbyDrivers")),
            fareAmount = trip?.optInt("fareAmount"),
        )
    }

    /**
     * A missing "trips" array yields an empty list, not a failure.
     */
    fun parseTripList(json: JsonObject): RequestedTripsResult {
        val root = JSONObject(json.toString())
        return RequestedTripsResult(
            ok = true,
            trips = parseTripSummaries(root.optJSONArray("trips")),
        )
    }

    /**
     * A missing "receipt" object leaves every field null but still ok = true. When the receipt
     * exists, absent integer keys read as 0. The payment status falls back to paymentMethod only
     * when the "payment" object itself is absent; if that object exists without "status", the
     * result is "".
     */
    fun parseTripReceipt(json: JsonObject): TripReceiptResult {
        val receipt = JSONObject(json.toString()).optJSONObject("receipt")
        return TripReceiptResult(
            ok = true,
            tripId = receipt?.optString("tripId"),
            fareAmount = receipt?.optInt("fareAmount"),
            currency = receipt?.optString("currency"),
            paymentMethod = receipt?.optString("paymentMethod"),
            payment = receipt?.optJSONObject("payment")?.optString("status")
                ?: receipt?.optString("paymentMethod"),
            serviceLabel = receipt?.optString("serviceLabel"),
            surgeMultiplier = receipt?.takeIf { !it.isNull("surgeMultiplier") }?.optDouble("surgeMultiplier"),
            baseFare = receipt?.optInt("baseFare"),
            surgeAmount = receipt?.optInt("surgeAmount"),
            discountAmount = receipt?.optInt("discountAmount"),
            cancellationFee = receipt?.optInt("cancellationFee"),
            driverName = receipt?.optString("driverName"),
            pickupAddress = receipt?.optJSONObject("pickup")?.optString("address"),
            dropoffAddress = receipt?.optJSONObject("dropoff")?.optString("address"),
        )
    }

    /**
     * Any non-blank "error" string short-circuits to ok = false before the policy is read. A
     * missing "policy" object reads as a fee of 0 and allowed = false.
     */
    fun parseCancellationPolicy(json: JsonObject): CancellationPolicyResult {
        val root = JSONObject(json.toString())
        root.optString("error").takeIf(String::isNotBlank)?.let { err ->
            return CancellationPolicyResult(ok = false, error = err)
        }
        val policy = root.optJSONObject("policy")
        return CancellationPolicyResult(
            ok = true,
            feeAmount = policy?.optInt("feeAmount") ?: 0,
            message = policy?.optString("message")?.takeIf(String::isNotBlank),
            allowed = policy?.optBoolean("allowed") ?: false,
        )
    }

    /**
     * A non-blank "error" string returns ok = false right away. Otherwise the status is taken from
     * the first non-blank of trip.lifecycleStatus, root lifecycleStatus and trip.status, or
     * "CANCELLED" if none of them is set.
     */
    fun parseCancelTrip(json: JsonObject): CancelTripResult {
        val root = JSONObject(json.toString())
        root.optString("error").takeIf(String::isNotBlank)?.let { err ->
            return CancelTripResult(ok = false, error = err)
        }
        val trip = root.optJSONObject("trip")
        val rawStatus = trip?.optString("lifecycleStatus")?.takeIf(String::isNotBlank)
            ?: root.optString("lifecycleStatus").takeIf(String::isNotBlank)
            ?: trip?.optString("status")?.takeIf(String::isNotBlank)
            ?: "CANCELLED"
        // normalize may return null for a value it does not map, and the result is then forced to
        // "CANCELLED", so a successful cancel always carries a status.
        val status = TripLifecycle.normalize(rawStatus) ?: "CANCELLED"
        return CancelTripResult(
            ok = true,
            lifecycleStatus = status,
            cancellationFee = root.optJSONObject("cancellationPolicy")?.optInt("feeAmount"),
            cancellationMessage = root.optJSONObject("cancellationPolicy")?.optString("message"),
        )
    }

    /**
     * Ignores its argument and always reports success, for endpoints whose body carries nothing
     * the app reads.
     */
    fun parseGenericOk(json: JsonObject? = null): GenericApiResult =
        GenericApiResult(ok = true)

    /**
     * Entries that are not objects are skipped. discountPercent and maxDiscount are null only when
     * the key is absent, and a present key is read through the opt getters. A missing array yields
     * an empty list with ok = true.
     */
    fun parseCoupons(json: JsonObject): CouponsResult {
        val arr = JSONObject(json.toString()).optJSONArray("coupons")
        val coupons = mutableListOf<CouponInfo>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val c = arr.optJSONObject(i) ?: continue
                coupons.add(
                    CouponInfo(
                        code = c.optString("code"),
                        description = c.optString("description").takeIf(String::isNotBlank),
                        discountPercent = if (c.has("discountPercent")) c.optDouble("discountPercent") else null,
                        maxDiscount = if (c.has("maxDiscount")) c.optInt("maxDiscount") else null,
                    ),
                )
            }
        }
        return CouponsResult(ok = true, coupons = coupons)
    }

    /**
     * Without a "coupon" object, both code and sampleDiscountOn10000 are null while ok stays true.
     */
    fun parseCouponValidation(json: JsonObject): CouponValidationResult {
        val coupon = JSONObject(json.toString()).optJSONObject("coupon")
        return CouponValidationResult(
            ok = true,
            code = coupon?.optString("code"),
            sampleDiscountOn10000 = coupon?.optInt("sampleDiscountOn10000"),
        )
    }

    /**
     * Entries that are not objects are skipped; missing string keys become "" and a missing
     * isDefault becomes false, so each card has non-null fields.
     */
    fun parsePaymentMethods(json: JsonObject): PaymentMethodsResult {
        val arr = JSONObject(json.toString()).optJSONArray("paymentMethods")
        val methods = mutableListOf<PaymentMethodCard>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val m = arr.optJSONObject(i) ?: continue
                methods.add(
                    PaymentMethodCard(
                        id = m.optString("id"),
                        label = m.optString("label"),
                        brand = m.optString("brand"),
                        lastFour = m.optString("lastFour"),
                        isDefault = m.optBoolean("isDefault"),
                    ),
                )
            }
        }
        return PaymentMethodsResult(ok = true, methods = methods)
    }

    /**
     * Same shape as the payment method parser: entries that are not objects are skipped, and
     * missing id, name or phone read as "".
     */
    fun parseEmergencyContacts(json: JsonObject): EmergencyContactsResult {
        val arr = JSONObject(json.toString()).optJSONArray("contacts")
        val contacts = mutableListOf<EmergencyContact>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val c = arr.optJSONObject(i) ?: continue
                contacts.add(
                    EmergencyContact(
                        id = c.optString("id"),
                        name = c.optString("name"),
                        phone = c.optString("phone"),
                    ),
                )
            }
        }
        return EmergencyContactsResult(ok = true, contacts = contacts)
    }

    /**
     * A null array gives an empty list. An entry is dropped when it is not an object or when its
     * tripId is blank.
     */
    fun parseUnpaidCashDebts(arr: JSONArray?): List<UnpaidCashDebt> {
        if (arr == null) return emptyList()
        val debts = mutableListOf<UnpaidCashDebt>()
        for (i in 0 until arr.length()) {
            val d = arr.optJSONObject(i) ?: continue
            debts.add(
                UnpaidCashDebt(
                    tripId = d.optString("tripId").takeIf(String::isNotBlank) ?: continue,
                    fareAmount = if (d.has("fareAmount")) d.optInt("fareAmount") else null,
                    currency = d.optString("currency").takeIf(String::isNotBlank),
                    completedAt = d.optString("completedAt").takeIf(String::isNotBlank),
                    pickupAddress = d.optString("pickupAddress").takeIf(String::isNotBlank),
                    dropoffAddress = d.optString("dropoffAddress").takeIf(String::isNotBlank),
                ),
            )
        }
        return debts
    }

    /**
     * The debt list is parsed first because the hasUnpaidCashDebt fallback depends on it.
     */
    fun parsePassengerProfile(json: JsonObject): PassengerProfileResult {
        val profile = JSONObject(json.toString()).optJSONObject("profile")
        val unpaidCashDebts = parseUnpaidCashDebts(profile?.optJSONArray("unpaidCashDebts"))
        return PassengerProfileResult(
            ok = true,
            profile = PassengerProfile(
                id = profile?.optString("id").orEmpty(),
                email = profile?.optString("email").orEmpty(),
                fullName = profile?.optString("fullName")?.takeIf(String::isNotBlank),
                phone = profile?.optString("phone")?.takeIf(String::isNotBlank),
                unpaidCashDebts = unpaidCashDebts,
                hasUnpaidCashDebt = profile?.optBoolean("hasUnpaidCashDebt", unpaidCashDebts.isNotEmpty())
                    ?: unpaidCashDebts.isNotEmpty(),
            ),
        )
    }

    /**
     * A null array returns an empty list.
     */
    fun parseNearbyDrivers(driversJson: JSONArray?): List<MapDriverMarker> {
        val drivers = mutableListOf<MapDriverMarker>()
        if (driversJson == null) return drivers
        for (i in 0 until driversJson.length()) {
            val d = driversJson.optJSONObject(i) ?: continue
            val lat = d.optDouble("lat")
            val lng = d.optDouble("lng")
            // optDouble returns NaN for a missing or non-numeric lat or lng, so this check keeps
            // only drivers with finite coordinates that can be placed on the map.
            if (lat.isNaN() || lng.isNaN() || lat.isInfinite() || lng.isInfinite()) continue
            drivers.add(
                MapDriverMarker(
                    driverId = d.optString("driverId").takeIf(String::isNotBlank),
                    lat = lat,
                    lng = lng,
                    heading = if (d.has("heading") && !d.isNull("heading")) d.optDouble("heading") else null,
                ),
            )
        }
        return drivers
    }

    /**
     * Trip list entries that are not objects are skipped; an entry with no id still becomes a
     * summary whose id is the empty string.
     */
    private fun parseTripSummaries(tripsJson: JSONArray?): List<TripSummary> {
        val trips = mutableListOf<TripSummary>()
        if (tripsJson == null) return trips
        for (i in 0 until tripsJson.length()) {
            val trip = tripsJson.optJSONObject(i) ?: continue
            val pickup = trip.optJSONObject("pickup")
            val dropoff = trip.optJSONObject("dropoff")
            trips.add(
                TripSummary(
                    id = trip.optDisplayString("id").orEmpty(),
                    lifecycleStatus = trip.optDisplayString("lifecycleStatus") ?: trip.optDisplayString("status"),
                    fareAmount = trip.takeIf { it.has("fareAmount") && !it.isNull("fareAmount") }?.optInt("fareAmount"),
                    currency = trip.optDisplayString("currency") ?: "USD",
                    pickupAddress = pickup?.optDisplayString("address") ?: trip.optDisplayString("pickupAddress"),
                    dropoffAddress = dropoff?.optDisplayString("address") ?: trip.optDisplayString("dropoffAddress"),
                    bookingMode = trip.optDisplayString("bookingMode"),
                    offeredFareAmount =
                        trip.takeIf { it.has("offeredFareAmount") && !it.isNull("offeredFareAmount") }?.optInt("offeredFareAmount"),
                    tripKind = trip.optDisplayString("tripKind"),
                    scheduledAt = trip.optDisplayString("scheduledAt"),
                    cargoDescription = trip.optDisplayString("cargoDescription"),
                    passengerName = trip.optDisplayString("passengerName")
                        ?: trip.optDisplayString("riderName"),
                ),
            )
        }
        return trips
    }

    /**
     * A null input returns null, which lets parseTripPoints drop entries that are not objects.
     * Missing lat or lng read as NaN, because optDouble has no default here.
     */
    private fun parseTripPoint(json: JSONObject?): TripPoint? {
        if (json == null) return null
        return TripPoint(
            lat = json.optDouble("lat"),
            lng = json.optDouble("lng"),
            address = json.optDisplayString("address") ?: "Ubicación",
        )
    }

    /**
     * A null array gives an empty list. Entries that are not objects come back null from
     * parseTripPoint and are removed by mapNotNull, so the stops keep their order without gaps.
     */
    private fun parseTripPoints(arr: JSONArray?): List<TripPoint> {
        if (arr == null) return emptyList()
        return (0 until arr.length()).mapNotNull { index ->
            parseTripPoint(arr.optJSONObject(index))
        }
    }
}
