package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiLogoutClosure : (JSONObject?, Int?, String) -> LogoutResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): LogoutResult =
    // Success is decided by the status code alone; the body is ignored.
    if (code != null && code in 200..299) {
      LogoutResult(true, code)
    } else {
      // Blank bodies become "HTTP 503", or "HTTP null" when no code arrived.
      LogoutResult(false, code, raw.ifBlank { "HTTP $code" })
    }
}
