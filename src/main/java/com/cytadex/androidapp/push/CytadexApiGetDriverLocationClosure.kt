/*
 * Turns an API response into a DriverLocationResult. It reads top-level lat and lng from the JSON
 * body, and a null body fails with the status code and raw text.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiGetDriverLocationClosure : Function3<JSONObject?, Int?, String, DriverLocationResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): DriverLocationResult {
        return if (json == null) {
            DriverLocationResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            // A missing or non-numeric lat or lng comes back as NaN from optDouble rather than
            // causing a failure, so a success result can hold NaN coordinates.
            DriverLocationResult(
                ok = true,
                lat = json.optDouble("lat"),
                lng = json.optDouble("lng")
            )
        }
    }
}
