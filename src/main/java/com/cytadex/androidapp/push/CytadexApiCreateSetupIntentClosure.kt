/*
 * Turns an API response into a SetupIntentResult. A null JSON body fails with the status code and
 * raw text. Otherwise four top-level string fields are copied into the result.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiCreateSetupIntentClosure : Function3<JSONObject?, Int?, String, SetupIntentResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): SetupIntentResult {
        return if (json == null) {
            SetupIntentResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            // Each field passes through ifBlank, so a missing key (for which optString gives "")
            // or a whitespace-only value becomes null rather than an empty string.
            SetupIntentResult(
                ok = true,
                clientSecret = json.optString("clientSecret").ifBlank { null },
                publishableKey = json.optString("publishableKey").ifBlank { null },
                setupIntentId = json.optString("setupIntentId").ifBlank { null },
                mode = json.optString("mode").ifBlank { null }
            )
        }
    }
}
