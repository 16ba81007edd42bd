/*
 * Turns an API response into a PublicConfigResult. On failure it keeps the status code and an
 * error message. On success it copies four optional strings and builds a list of accessibility
 * options from the "accessibilityOptions" array. A missing array produces an empty list, not null.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiGetPublicConfigClosure : Function3<JSONObject?, Int?, String, PublicConfigResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): PublicConfigResult {
        return if (json == null) {
            PublicConfigResult(
                ok = false,
                statusCode = code,
                error = raw.ifBlank { "HTTP $code" }
            )
        } else {
            val optionsJson = json.optJSONArray("accessibilityOptions")
            val options = mutableListOf<AccessibilityOption>()

            if (optionsJson != null) {
                for (i in 0 until optionsJson.length()) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    val item = optionsJson.optJSONObject(i) ?: continue
                    options.add(
                        AccessibilityOption(
                            id = item.optString("id"),
                            label = item.optString("label")
                        )
                    )
                }
            }

            PublicConfigResult(
                ok = true,
                supportPhone = json.optString("supportPhone").ifBlank { null },
                supportEmail = json.optString("supportEmail").ifBlank { null },
                paymentsMode = json.optString("paymentsMode").ifBlank { null },
                currency = json.optString("currency").ifBlank { null },
                accessibilityOptions = options
            )
        }
    }
}
