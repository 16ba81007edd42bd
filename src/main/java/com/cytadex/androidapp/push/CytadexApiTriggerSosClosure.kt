/*
 * Interprets an SOS trigger response. On success it returns the id from the nested alert object,
 * or a null id when that object is missing.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiTriggerSosClosure : (JSONObject?, Int?, String) -> SosResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): SosResult =
    if (json == null) {
      SosResult(false, error = raw, statusCode = code)
    } else {
      val alert = json.optJSONObject("alert")
      SosResult(true, alertId = alert?.optString("id"))
    }
}
