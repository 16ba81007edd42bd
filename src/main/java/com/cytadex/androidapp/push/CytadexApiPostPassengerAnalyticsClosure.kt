/*
 * Reports a passenger analytics post as successful whenever a JSON body was parsed. The body's
 * contents are never read.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiPostPassengerAnalyticsClosure : (JSONObject?, Int?, String) -> GenericApiResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): GenericApiResult =
    if (json == null) GenericApiResult(false, code, raw) else GenericApiResult(true, code)
}
