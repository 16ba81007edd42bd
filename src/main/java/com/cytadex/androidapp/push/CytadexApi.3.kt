package com.cytadex.androidapp.push

import com.cytadex.androidapp.util.optDisplayString
import org.json.JSONArray
import org.json.JSONObject

class CytadexApi {

    fun requestVehicleChange(
        accessToken: String,
        vehicleType: String,
        plateNumber: String,
        make: String,
        model: String,
        year: Int,
        color: String,
    ): DriverVehicleChangeResult {
        val payload = JSONObject()
            .put("vehicleType", vehicleType)
            .put("plateNumber", plateNumber)
            .put("make", make)
            .put("model", model)
            .put("year", year)
            .put("color", color)
        return authorizedPost("/drivers/me/vehicle/change-request", accessToken, payload) { json, code, raw ->
            if (json == null) {
                DriverVehicleChangeResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val onboarding = parseDriverOnboarding(json, 200, null)
                DriverVehicleChangeResult(
                    ok = true,
                    onboarding = onboarding.takeIf { it.ok },
                )
            }
        }
    }

    private fun parseDriverOnboarding(json: JSONObject?, code: Int?, raw: String?): DriverOnboardingResult {
        if (json == null) {
            return DriverOnboardingResult(
                ok = false,
                error = parseApiError(raw ?: "", code),
                httpCode = code,
            )
        }
        val ob = json.optJSONObject("onboarding") ?: json
        val progress = ob.optJSONObject("progress")
        val vehicle = ob.optJSONObject("vehicle")
        val itemsArr = progress?.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArr.length()).mapNotNull { i ->
            val item = itemsArr.optJSONObject(i) ?: return@mapNotNull null
            DriverOnboardingDocument(
                id = item.optString("id"),
                label = item.optString("label"),
                required = item.optBoolean("required", true),
                status = item.optString("status", "missing"),
                uploadedAt = if (item.has("uploadedAt")) item.optString("uploadedAt") else null,
                reviewNote = if (item.has("reviewNote")) item.optString("reviewNote") else null,
                url = optDisplayString(item, "url"),
            )
        }
        return DriverOnboardingResult(
            ok = true,
            driverStatus = ob.optString("driverStatus"),
            vehicleType = ob.optString("vehicleType"),
            requirementLabel = ob.optJSONObject("requirements")?.optString("label"),
            percentComplete = progress?.optInt("percentComplete"),
            documentsComplete = progress?.optBoolean("documentsComplete") == true,
            rejectionReason = if (ob.has("rejectionReason")) ob.optString("rejectionReason") else null,
            items = items,
            plateNumber = vehicle?.optString("plateNumber"),
            make = vehicle?.optString("make"),
            model = vehicle?.optString("model"),
        )
    }

    fun getDriverDemand(accessToken: String): DriverDemandResult {
        return authorizedGet("/drivers/me/demand", accessToken) { json, code, raw ->
            if (json == null) {
                DriverDemandResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val demand = json.optJSONObject("demand")
                val zonesArr = demand?.optJSONArray("zones")
                val zones = if (demand != null && zonesArr != null) {
                    (0 until zonesArr.length()).mapNotNull { i ->
                        val z = zonesArr.optJSONObject(i) ?: return@mapNotNull null
                        DriverDemandZone(
                            zoneId = z.optString("zoneId"),
                            label = z.optString("label"),
                            requestedCount = z.optInt("requested"),
                            surgeMultiplier = z.optDouble("surgeMultiplier"),
                            acceptanceRate = if (z.has("acceptanceRate")) z.optDouble("acceptanceRate") else null,
                        )
                    }
                } else {
                    emptyList()
                }
                DriverDemandResult(
                    ok = true,
                    zones = zones,
                    recentRequested = demand?.optInt("recentRequested"),
                )
            }
        }
            }

    fun getDriverWallet(accessToken: String): DriverWalletResult {
        return authorizedGet("/drivers/me/wallet", accessToken) { json, code, raw ->
            if (json == null) {
                DriverWalletResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val w = json.optJSONObject("wallet")
                DriverWalletResult(
                    ok = true,
                    availableBalance = w?.optDouble("availableBalance"),
                    grossEarnings = w?.optDouble("grossEarnings"),
                    commissionTotal = w?.optDouble("commissionTotal"),
                    commissionRate = w?.optDouble("commissionRate"),
                    paidOut = w?.optDouble("paidOut"),
                    minPayout = w?.optDouble("minPayout"),
                    currency = w?.optString("currency"),
                )
            }
        }
            }

    fun requestDriverPayout(accessToken: String, amount: Double? = null): DriverPayoutResult {
        val payload = JSONObject()
        if (amount != null) payload.put("amount", amount)
        return authorizedPost("/drivers/me/wallet/payout", accessToken, payload) { json, code, raw ->
            if (json == null) {
                DriverPayoutResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val p = json.optJSONObject("payout")
                DriverPayoutResult(
                    ok = true,
                    amount = p?.optDouble("amount"),
                    currency = p?.optString("currency"),
                    httpCode = code,
                )
            }
        }
            }

    fun forgotPassword(email: String): com.cytadex.androidapp.push.GenericApiResult {
        val payload = JSONObject().put("email", email)
        return postJson("/auth/forgot-password", payload) { _, code, raw ->
            if (code in 200..299) {
                com.cytadex.androidapp.push.GenericApiResult(ok = true, httpCode = code)
            } else {
                com.cytadex.androidapp.push.GenericApiResult(
                    ok = false,
                    httpCode = code,
                    error = parseApiError(raw, code),
                )
            }
        }
    }

    fun getDriverPreferences(accessToken: String): DriverPreferencesResult {
        return authorizedGet("/drivers/me/preferences", accessToken) { json, code, raw ->
            if (json == null) {
                DriverPreferencesResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val p = json.optJSONObject("preferences")
                DriverPreferencesResult(
                    ok = true,
                    autoAccept = p?.optBoolean("autoAccept") == true,
                    autoAcceptMinFare = if (p?.has("autoAcceptMinFare") == true && !p.isNull("autoAcceptMinFare")) {
                        p.optInt("autoAcceptMinFare")
                    } else {
                        null
                    },
                )
            }
        }
            }

    fun updateDriverPreferences(
        accessToken: String,
        autoAccept: Boolean? = null,
        autoAcceptMinFare: Int? = null,
    ): DriverPreferencesResult {
        val payload = JSONObject()
        if (autoAccept != null) payload.put("autoAccept", autoAccept)
        if (autoAcceptMinFare != null) payload.put("autoAcceptMinFare", autoAcceptMinFare)
        return authorizedPatch("/drivers/me/preferences", accessToken, payload) { json, code, raw ->
            if (json == null) {
                DriverPreferencesResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val p = json.optJSONObject("preferences")
                DriverPreferencesResult(
                    ok = true,
                    autoAccept = p?.optBoolean("autoAccept") == true,
                    autoAcceptMinFare = if (p?.has("autoAcceptMinFare") == true && !p.isNull("autoAcceptMinFare")) {
                        p.optInt("autoAcceptMinFare")
                    } else {
                        null
                    },
                )
            }
        }
            }

    fun ratePassenger(
        accessToken: String,
        tripId: String,
        stars: Int,
        comment: String? = null,
        tags: List<String> = emptyList(),
    ): TripPassengerRatingResult {
        val payload = JSONObject()
            .put("stars", stars)
            .put("comment", comment)
            .put("tags", JSONArray(tags))
        return authorizedPost("/trips/$tripId/passenger-rating", accessToken, payload) { json, code, raw ->
            if (json == null) {
                TripPassengerRatingResult(false, error = parseApiError(raw, code), httpCode = code)
            } else {
                val rating = json.optJSONObject("rating")
                TripPassengerRatingResult(
                    ok = true,
                    stars = rating?.optInt("stars"),
                )
            }
        }
            }

    private fun parseRegisterResponse(
        response: Triple<JSONObject?, Int?, String>,
    ): RegisterResult {
        val (json, code, raw) = response
        if (json == null) {
            return RegisterResult(
                ok = false,
                error = parseApiError(raw, code),
                httpCode = code,
            )
        }
        return RegisterResult(
            ok = true,
            token = json.optString("accessToken").ifBlank { json.optString("token") },
            refreshToken = json.optString("refreshToken"),
            email = json.optJSONObject("user")?.optString("email"),
            role = json.optJSONObject("user")?.optString("role"),
            driverId = json.optJSONObject("user")?.optString("driverId")?.takeIf { it.isNotBlank() },
            driverStatus = json.optJSONObject("driver")?.optString("status"),
            message = json.optJSONObject("driver")?.optString("message"),
        )
    }

    private fun parseApiError(raw: String, code: Int?): String {
        return parseApiErrorPayload(raw).message
    }

    private fun parseApiErrorPayload(raw: String): ApiErrorPayload {
        if (raw.isBlank()) return ApiErrorPayload("HTTP ?")
        return try {
            val json = JSONObject(raw)
            ApiErrorPayload(
                message = json.optString("error").ifBlank { raw },
                errorCode = json.optString("errorCode").ifBlank { null },
                unpaidCashDebts = parseUnpaidCashDebts(json.optJSONArray("unpaidCashDebts")),
            )
        } catch (e: Exception) {
            ApiErrorPayload(message = raw)
        }
    }
}
