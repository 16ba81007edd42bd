/*
 * Decides success by status code alone, in the range 200 to 299, and ignores the JSON body.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiDeleteSavedPlaceClosure : Function3<JSONObject?, Int?, String, SavedPlacesResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): SavedPlacesResult {
        return if (code in 200..299) {
            // Unlike the failure branch, a success result carries no status code.
            SavedPlacesResult(ok = true)
        } else {
            SavedPlacesResult(ok = false, statusCode = code, error = raw)
        }
    }
}
