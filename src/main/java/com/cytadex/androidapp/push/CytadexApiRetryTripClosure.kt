/*
 * Reads a trip-retry response. The trip id and lifecycle status come from a nested trip object or
 * from top-level fields.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiRetryTripClosure : (JSONObject?, Int?, String) -> RetryTripResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): RetryTripResult =
    if (json == null) {
      RetryTripResult(false, error = raw, statusCode = code)
    } else {
      val trip = json.optJSONObject("trip")
      // Prefers trip.id, then top-level tripId. When both are blank, the id is null rather than an
      // empty string.
      val tripId = trip?.optString("id").orEmpty().ifBlank { json.optString("tripId") }.ifBlank { null }
      // Top-level lifecycleStatus wins. When it is blank and there is no trip object, the status
      // is null.
      val status =
        json.optString("lifecycleStatus").ifBlank { trip?.optString("lifecycleStatus") }
      val count =
        when {
          // The has check keeps the count null when the key is absent, instead of optInt's 0.
          json.has("nearbyDriversCount") -> json.optInt("nearbyDriversCount")
          else -> null
        }
      RetryTripResult(true, tripId = tripId, lifecycleStatus = status, nearbyDriversCount = count)
    }
}
