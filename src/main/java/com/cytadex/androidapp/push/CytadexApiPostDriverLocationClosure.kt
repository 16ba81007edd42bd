/*
 * Turns a driver-location post response into a DriverLocationResult. On success the server's
 * intervalMs is read, and it becomes 0 when absent.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiPostDriverLocationClosure : (JSONObject?, Int?, String) -> DriverLocationResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): DriverLocationResult =
    if (json == null) DriverLocationResult(false, statusCode = code, error = raw)
    else DriverLocationResult(
      ok = true,
      intervalMs = json.optInt("intervalMs"),
    )
}
