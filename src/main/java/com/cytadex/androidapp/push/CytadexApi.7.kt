package com.cytadex.androidapp.push

import com.cytadex.androidapp.util.optDisplayString
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class CytadexApi {
    private fun parseTripPoint(json: JSONObject?): TripPoint? {
        if (json == null) return null
        return TripPoint(
            json.optDouble("lat"),
            json.optDouble("lng"),
            json.optDisplayString("address") ?: "Ubicación",
        )
    }

    private fun parseTripPoints(arr: JSONArray?): List<TripPoint> {
        if (arr == null) return emptyList()
        val out = mutableListOf<TripPoint>()
        for (index in 0 until arr.length()) {
            parseTripPoint(arr.optJSONObject(index))?.let(out::add)
        }
        return out
    }

    fun unregisterPushToken(accessToken: String, deviceId: String): RegisterPushResult {
        val payload = JSONObject().put("platform", "android").put("deviceId", deviceId)
        return authorizedDelete("/devices/push-token", accessToken, payload, CytadexApiUnregisterPushTokenClosure)
    }

    fun registerPushToken(accessToken: String, fcmToken: String, deviceId: String): RegisterPushResult {
        val payload = JSONObject().put("platform", "android").put("token", fcmToken)
            .put("deviceId", deviceId)
        return authorizedPost("/devices/push-token", accessToken, payload, CytadexApiRegisterPushTokenClosure)
    }

    fun postDriverLocation(accessToken: String, lat: Double, lng: Double, heading: Float?): DriverLocationResult {
        val payload = JSONObject().put("lat", lat).put("lng", lng)
        if (heading != null) {
            payload.put("heading", heading.toDouble())
        }
        return authorizedPost("/drivers/location", accessToken, payload, CytadexApiPostDriverLocationClosure)
    }

    fun setDriverAvailability(accessToken: String, isAvailable: Boolean): AvailabilityResult {
        val payload = JSONObject().put("isAvailable", isAvailable)
        return authorizedPost("/drivers/availability", accessToken, payload, CytadexApiSetDriverAvailabilityClosure)
    }

    fun getDriverLocation(accessToken: String, driverId: String): DriverLocationResult {
        return authorizedGet("/drivers/$driverId/location", accessToken, CytadexApiGetDriverLocationClosure)
    }

    fun submitCounterOffer(accessToken: String, tripId: String, fareAmount: Int): CounterOfferResult {
        val payload = JSONObject().put("fareAmount", fareAmount)
        return authorizedPost("/trips/$tripId/counter-offer", accessToken, payload) { json, code, raw ->
            if (json == null) {
                CounterOfferResult(false, statusCode = code, error = raw)
            } else {
                CounterOfferResult(true, parseCounterOffer(json.optJSONObject("offer")))
            }
        }
    }

    fun listCounterOffers(accessToken: String, tripId: String): CounterOffersResult {
        return authorizedGet("/trips/$tripId/counter-offers", accessToken) { json, code, raw ->
            if (json == null) {
                CounterOffersResult(false, statusCode = code, error = raw)
            } else {
                val offers = mutableListOf<CounterOffer>()
                val array = json.optJSONArray("offers")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        parseCounterOffer(array.optJSONObject(i))?.let { offers.add(it) }
                    }
                }
                CounterOffersResult(true, offers)
            }
        }
    }

    fun acceptCounterOffer(accessToken: String, tripId: String, offerId: String): TripRequestResult {
        return authorizedPost(
            "/trips/$tripId/counter-offers/$offerId/accept",
            accessToken,
            JSONObject(),
        ) { json, code, raw ->
            if (json == null) {
                TripRequestResult(false, statusCode = code, error = parseApiError(raw, code))
            } else {
                val trip = json.optJSONObject("trip")
                // Falls back to the requested trip id when the response has no trip object.
                val resolvedTripId = trip?.optString("id") ?: tripId
                val status = json.optString("lifecycleStatus").ifBlank { trip?.optString("lifecycleStatus") }
                TripRequestResult(true, resolvedTripId, status, null, null, trip?.optInt("fareAmount"))
            }
        }
    }

    fun triggerSos(accessToken: String, tripId: String, lat: Double?, lng: Double?): SosResult {
        val payload = JSONObject()
        if (lat != null) {
            payload.put("lat", lat)
        }
        if (lng != null) {
            payload.put("lng", lng)
        }
        return authorizedPost("/trips/$tripId/sos", accessToken, payload, CytadexApiTriggerSosClosure)
    }

    fun postPassengerLocation(accessToken: String, lat: Double, lng: Double, accuracy: Float?): GenericApiResult {
        val payload = JSONObject().put("lat", lat).put("lng", lng)
        if (accuracy != null) {
            payload.put("accuracy", accuracy.toDouble())
        }
        return authorizedPost("/passengers/location", accessToken, payload, CytadexApiPostPassengerLocationClosure)
    }

    fun getPassengerProfile(accessToken: String): PassengerProfileResult {
        return authorizedGet("/passengers/profile", accessToken) { json, code, raw ->
            if (json == null) {
                PassengerProfileResult(false, statusCode = code, error = raw)
            } else {
                val profile = json.optJSONObject("profile")
                PassengerProfileResult(true, parsePassengerProfileObject(profile))
            }
        }
    }

    fun updatePassengerProfile(accessToken: String, fullName: String?, phone: String?): PassengerProfileResult {
        val payload = JSONObject()
        // Only non-blank fields are sent, so omitted fields stay unchanged.
        if (!fullName.isNullOrBlank()) {
            payload.put("fullName", fullName)
        }
        if (!phone.isNullOrBlank()) {
            payload.put("phone", phone)
        }
        return authorizedPatch("/passengers/profile", accessToken, payload) { json, code, raw ->
            if (json == null) {
                PassengerProfileResult(false, statusCode = code, error = raw)
            } else {
                val profile = json.optJSONObject("profile")
                PassengerProfileResult(true, parsePassengerProfileObject(profile))
            }
        }
    }

    fun reportCashCollection(accessToken: String, tripId: String, status: String): GenericApiResult {
        val payload = JSONObject().put("status", status)
        // Success is decided by the HTTP status code, not by the response body.
        return authorizedPost("/trips/$tripId/cash-collection", accessToken, payload) { _, code, raw ->
            if (code != null && code in 200..299) {
                GenericApiResult(true, code)
            } else {
                GenericApiResult(false, code, extractErrorMessage(raw))
            }
        }
    }

    fun payUnpaidCash(accessToken: String, tripId: String, paymentMethodId: String): GenericApiResult {
        val payload = JSONObject().put("paymentMethodId", paymentMethodId)
        return authorizedPost("/trips/$tripId/pay-unpaid-cash", accessToken, payload) { _, code, raw ->
            if (code != null && code in 200..299) {
                GenericApiResult(true, code)
            } else {
                GenericApiResult(false, code, extractErrorMessage(raw))
            }
        }
    }

    fun getTripShare(accessToken: String, tripId: String): TripShareResult {
        return authorizedGet("/trips/$tripId/share", accessToken, CytadexApiGetTripShareClosure)
    }

    fun getTripEta(accessToken: String, tripId: String): TripEtaResult {
        return authorizedGet("/trips/$tripId/eta", accessToken, CytadexApiGetTripEtaClosure)
    }

    fun getCancellationPolicy(accessToken: String, tripId: String): CancellationPolicyResult {
        return authorizedGet("/trips/$tripId/cancellation-policy", accessToken, CytadexApiGetCancellationPolicyClosure)
    }

    fun deleteSavedPlace(accessToken: String, placeId: String): SavedPlacesResult {
        val request = Request.Builder()
            .url(buildApiUrl("/passengers/places/$placeId"))
            .addHeader("Authorization", "Bearer $accessToken")
            .delete()
            .build()
        return execute(request, CytadexApiDeleteSavedPlaceClosure)
    }

    fun listPaymentMethods(accessToken: String): PaymentMethodsResult {
        return authorizedGet("/passengers/payment-methods", accessToken, CytadexApiListPaymentMethodsClosure)
    }

    fun addPaymentMethod(
        accessToken: String,
        label: String,
        lastFour: String,
        tokenRef: String,
        isDefault: Boolean,
        brand: String? = null,
    ): PaymentMethodsResult {
        val payload = JSONObject().put("label", label).put("lastFour", lastFour).put("tokenRef", tokenRef)
            .put("isDefault", isDefault)
        if (!brand.isNullOrBlank()) {
            payload.put("brand", brand)
        }
        return authorizedPost("/passengers/payment-methods", accessToken, payload, CytadexApiAddPaymentMethodClosure)
    }

    fun createSetupIntent(accessToken: String): SetupIntentResult {
        return authorizedPost(
            "/passengers/payment-methods/setup-intent",
            accessToken,
            JSONObject(),
            CytadexApiCreateSetupIntentClosure,
        )
    }

    fun deletePaymentMethod(accessToken: String, paymentMethodId: String): GenericApiResult {
        val request = Request.Builder()
            .url(buildApiUrl("/passengers/payment-methods/$paymentMethodId"))
            .addHeader("Authorization", "Bearer $accessToken")
            .delete()
            .build()
        return execute(request, CytadexApiDeletePaymentMethodClosure)
    }

    fun setDefaultPaymentMethod(accessToken: String, paymentMethodId: String): GenericApiResult {
        val payload = JSONObject().put("paymentMethodId", paymentMethodId)
        return authorizedPost(
            "/passengers/payment-methods/default",
            accessToken,
            payload,
            CytadexApiSetDefaultPaymentMethodClosure,
        )
    }

    fun listCoupons(accessToken: String): CouponsResult {
        return authorizedGet("/passengers/coupons", accessToken, CytadexApiListCouponsClosure)
    }

    fun listCouponsV2(accessToken: String): CouponsListResult {
        val result = listCoupons(accessToken)
        return CouponsListResult(result.ok, result.coupons, result.statusCode, result.error)
    }

    fun retryTrip(accessToken: String, tripId: String): RetryTripResult {
        return authorizedPost("/trips/$tripId/retry", accessToken, JSONObject(), CytadexApiRetryTripClosure)
    }

    fun validateCoupon(accessToken: String, code: String): CouponValidationResult {
        val payload = JSONObject().put("code", code)
        return authorizedPost("/passengers/coupons/validate", accessToken, payload, CytadexApiValidateCouponClosure)
    }
}
