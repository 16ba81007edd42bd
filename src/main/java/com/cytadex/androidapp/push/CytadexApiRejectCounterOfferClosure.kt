/*
 * Turns a counter-offer rejection into a CounterOfferResult. Success only needs a parsed body, and
 * failure keeps the status code and raw text.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiRejectCounterOfferClosure : (JSONObject?, Int?, String) -> CounterOfferResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): CounterOfferResult =
    if (json == null) CounterOfferResult(false, statusCode = code, error = raw)
    else CounterOfferResult(ok = true)
}
