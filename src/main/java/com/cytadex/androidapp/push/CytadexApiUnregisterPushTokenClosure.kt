/*
 * Unlike registration, success depends only on a 2xx status code. On failure a blank raw body is
 * replaced, so a 404 with an empty body gives "HTTP 404".
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiUnregisterPushTokenClosure : (JSONObject?, Int?, String) -> RegisterPushResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): RegisterPushResult =
    if (code != null && code in 200..299) RegisterPushResult(true, code)
    else RegisterPushResult(false, code, raw.ifBlank { "HTTP $code" })
}
