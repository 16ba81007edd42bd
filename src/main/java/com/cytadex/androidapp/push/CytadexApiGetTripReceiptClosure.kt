/*
 * Turns an API response into a TripReceiptResult. On success, most fields come from a nested
 * "receipt" object, with pickup, dropoff, payment and commission nested one level deeper. A
 * missing "receipt" leaves the primitive fields null. A present "receipt" fills missing keys with
 * opt defaults, except commission values, which stay null unless their keys exist.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiGetTripReceiptClosure : Function3<JSONObject?, Int?, String, TripReceiptResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): TripReceiptResult {
        return if (json == null) {
            TripReceiptResult(ok = false, statusCode = code, error = raw)
        } else {
            val receipt = json.optJSONObject("receipt")
            val commission = receipt?.optJSONObject("commission")
            TripReceiptResult(
                ok = true,
                tripId = receipt?.optString("tripId"),
                fareAmount = receipt?.optInt("fareAmount"),
                currency = receipt?.optString("currency"),
                paymentMethod = receipt?.optString("paymentMethod"),
                payment = receipt?.optJSONObject("payment")?.optString("status") ?: receipt?.optString("paymentMethod"),
                serviceLabel = receipt?.optString("serviceLabel"),
                surgeMultiplier = receipt?.optDouble("surgeMultiplier"),
                baseFare = receipt?.optInt("baseFare"),
                surgeAmount = receipt?.optInt("surgeAmount"),
                discountAmount = receipt?.optInt("discountAmount"),
                cancellationFee = receipt?.optInt("cancellationFee"),
                driverName = receipt?.optString("driverName"),
                pickupAddress = receipt?.optJSONObject("pickup")?.optString("address"),
                dropoffAddress = receipt?.optJSONObject("dropoff")?.optString("address"),
                commissionRate = if (commission?.has("rate") == true) commission.optDouble("rate") else null,
                platformCommission = if (commission?.has("platformAmount") == true) commission.optInt("platformAmount") else null,
                driverNet = if (commission?.has("driverNet") == true) commission.optInt("driverNet") else null
            )
        }
    }
}
