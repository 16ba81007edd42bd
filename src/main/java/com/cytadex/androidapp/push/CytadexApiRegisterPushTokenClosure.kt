/*
 * Treats push-token registration as successful when a JSON body was parsed. Otherwise the raw text
 * becomes the error, alongside the status code.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiRegisterPushTokenClosure : (JSONObject?, Int?, String) -> RegisterPushResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): RegisterPushResult =
    if (json == null) RegisterPushResult(false, code, raw) else RegisterPushResult(true, code)
}
