/*
 * Returns the parsed body, status code and raw text unchanged as a Triple for the caller to
 * interpret.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiRegisterClosure : (JSONObject?, Int?, String) -> Triple<JSONObject?, Int?, String> {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): Triple<JSONObject?, Int?, String> =
    Triple(json, code, raw)
}
