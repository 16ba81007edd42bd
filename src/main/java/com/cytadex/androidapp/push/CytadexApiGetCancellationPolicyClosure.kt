/*
 * Turns an API response into a CancellationPolicyResult. A null body fails with the status code
 * and raw text. Otherwise the values are read from a nested "policy" object.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiGetCancellationPolicyClosure : Function3<JSONObject?, Int?, String, CancellationPolicyResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): CancellationPolicyResult {
        return if (json == null) {
            CancellationPolicyResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            // If "policy" is absent or is not an object, allowed is false, feeAmount is 0 and
            // message is null. If it is present, missing keys give false, 0 and "" from the opt
            // getters.
            val policy = json.optJSONObject("policy")
            CancellationPolicyResult(
                ok = true,
                allowed = policy?.optBoolean("allowed") ?: false,
                feeAmount = policy?.optInt("feeAmount") ?: 0,
                message = policy?.optString("message")
            )
        }
    }
}
