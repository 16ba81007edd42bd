/*
 * Turns an API response into a TripShareResult. A null body fails with the status code and raw
 * text, and otherwise it copies shareUrl and message from the top level.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiGetTripShareClosure : Function3<JSONObject?, Int?, String, TripShareResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): TripShareResult {
        return if (json == null) {
            TripShareResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            // ifBlank maps a missing key or a whitespace-only value to null rather than "".
            TripShareResult(
                ok = true,
                shareUrl = json.optString("shareUrl").ifBlank { null },
                message = json.optString("message").ifBlank { null }
            )
        }
    }
}
