/*
 * Turns a saved-places response into a SavedPlacesResult. A null parsed body means failure and
 * keeps the raw text and status code. Otherwise each object in places becomes one SavedPlace.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiListSavedPlacesClosure : (JSONObject?, Int?, String) -> SavedPlacesResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): SavedPlacesResult =
    if (json == null) {
      SavedPlacesResult(false, error = raw, statusCode = code)
    } else {
      val arr = json.optJSONArray("places")
      val list = ArrayList<SavedPlace>()
      if (arr != null) {
        for (i in 0 until arr.length()) {
          // Non-object entries are skipped. A missing placeKind becomes "favorite", and missing
          // lat or lng read as NaN through optDouble.
          val o = arr.optJSONObject(i) ?: continue
          list.add(
            SavedPlace(
              id = o.optString("id"),
              label = o.optString("label"),
              address = o.optString("address"),
              lat = o.optDouble("lat"),
              lng = o.optDouble("lng"),
              placeKind = o.optString("placeKind", "favorite"),
            ),
          )
        }
      }
      SavedPlacesResult(true, list)
    }
}
