/*
 * Turns an API response into a TripEtaResult. A null body fails with the status code and raw text.
 * Otherwise it reads minutes and distance from a nested "eta" object.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiGetTripEtaClosure : Function3<JSONObject?, Int?, String, TripEtaResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): TripEtaResult {
        return if (json == null) {
            TripEtaResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            val eta = json.optJSONObject("eta")
            TripEtaResult(
                ok = true,
                etaMinutes = eta?.optInt("etaMinutes"),
                distanceKm = eta?.optDouble("distanceKm")
            )
        }
    }
}
