/*
 * Maps a driver availability update to an AvailabilityResult. On success isAvailable echoes the
 * server's flag, which reads as false when absent.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiSetDriverAvailabilityClosure : (JSONObject?, Int?, String) -> AvailabilityResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): AvailabilityResult =
    if (json == null) {
      AvailabilityResult(false, error = raw, statusCode = code)
    } else {
      AvailabilityResult(true, isAvailable = json.optBoolean("isAvailable"))
    }
}
