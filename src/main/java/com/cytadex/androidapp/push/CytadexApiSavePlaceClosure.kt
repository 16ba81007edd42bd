/*
 * Reports a save-place request without reading the body. A parsed JSON body alone signals success,
 * so the place list stays at its default.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiSavePlaceClosure : (JSONObject?, Int?, String) -> SavedPlacesResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): SavedPlacesResult =
    if (json == null) SavedPlacesResult(false, error = raw, statusCode = code) else SavedPlacesResult(true)
}
